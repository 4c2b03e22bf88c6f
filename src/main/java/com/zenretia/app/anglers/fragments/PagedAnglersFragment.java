/*
 * Lists anglers of one type, filtered by a latitude and longitude. newInstance stores the type and
 * coordinates in the arguments. onCreate reads them back, puts the coordinates into a filter map
 * under "lat" and "lng", and builds a PagedAnglersAdapter whose provider reports to this fragment.
 * onViewCreated shows the loading state while that provider is still loading, and a row tap opens
 * the angler's profile.
 */
package com.zenretia.app.anglers.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.anglers.adapters.PagedAnglersAdapter;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.profiles.activities.ProfileActivity;

import java.util.HashMap;
import java.util.Map;

public class PagedAnglersFragment extends ZenreTiaListFragment {

    private Map<String, Object> mFilter;
    private String mType;
    private PagedAnglersAdapter mAdapter;

    public static PagedAnglersFragment newInstance(String type, double lat, double lng) {
        PagedAnglersFragment instance = new PagedAnglersFragment();

        Bundle args = new Bundle();
        args.putString("pagedAnglersType", type);
        args.putDouble("pagedAnglersLat", lat);
        args.putDouble("pagedAnglersLng", lng);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mType = getArguments().getString("pagedAnglersType");
        mFilter = new HashMap<>();
        // Bundle.getDouble returns 0.0 for a missing key, so a fragment built without newInstance
        // filters on 0.0 for both coordinates.
        mFilter.put("lat", getArguments().getDouble("pagedAnglersLat"));
        mFilter.put("lng", getArguments().getDouble("pagedAnglersLng"));

        mAdapter = new PagedAnglersAdapter(getActivity(), mType, mFilter);
        mAdapter.getProvider().setListener(this);

        setListAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set loading view on start if adapter is loading
        if (mAdapter.getProvider().isLoading()) {
            getEmptyView().showLoading();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Every row must be an AnglersListModel; its id and nickname open the profile.
        AnglersListModel model = (AnglersListModel) l.getItemAtPosition(position);
        startActivity(ProfileActivity.profileIntent(getActivity(), model.getId(), model.getNickname()));
    }

}
