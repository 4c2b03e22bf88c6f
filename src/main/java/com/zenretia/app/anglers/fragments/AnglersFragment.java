/*
 * Waits for a location, then lists grouped pages of anglers for it, and swaps in a search adapter
 * while a query is active. onCreate uses the last known location at once or else registers for
 * updates. receivedNewLocation stores the coordinates, builds the AnglersPagesAdapter and
 * subscribes the fragment to its provider. A tap opens a profile for an angler row, or a paged
 * list for a page row, passing the stored coordinates along.
 */
package com.zenretia.app.anglers.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.anglers.adapters.AnglersPagesAdapter;
import com.zenretia.app.anglers.adapters.SearchAnglersAdapter;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.anglers.models.AnglersPageModel;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.location.LocationUpdatesManager;
import com.zenretia.app.location.interfaces.LocationUpdate;
import com.zenretia.app.profiles.activities.ProfileActivity;

public class AnglersFragment extends ZenreTiaListFragment implements LocationUpdate {

    private LocationUpdatesManager mLocationManager;
    private AnglersPagesAdapter mPagesAdapter;
    private double mLat;
    private double mLng;

    public static AnglersFragment newInstance() {
        return new AnglersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For the AnglersPagesAdapter we need to get a location. So let's start trying to get it!
        mLocationManager = new LocationUpdatesManager(getActivity(), 1000);
        Location lastKnownLocation = mLocationManager.getLastKnownLocation();
        if (lastKnownLocation != null) {
            // Calling the callback directly means mPagesAdapter already exists before
            // onViewCreated runs, and onViewCreated is what decides whether the loading view
            // appears.
            receivedNewLocation(lastKnownLocation);
        } else {
            mLocationManager.addListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates from reaching a destroyed fragment if no location had arrived
        // yet.
        mLocationManager.removeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Remove the list dividers
        getListView().setDividerHeight(0);
        getListView().setDivider(null);

        // Set loading view while we're still waiting for a location or the pages are loading
        if (mPagesAdapter == null || mPagesAdapter.getProvider().isLoading()) {
            getEmptyView().showLoading();
        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Object item = l.getItemAtPosition(position);
        if (item instanceof AnglersListModel) {
            AnglersListModel model = (AnglersListModel) l.getItemAtPosition(position);
            startActivity(ProfileActivity.profileIntent(getActivity(), model.getId(), model.getNickname()));
        } else if (item instanceof AnglersPageModel) {
            AnglersPageModel model = (AnglersPageModel) l.getItemAtPosition(position);
            // The page list gets mLat and mLng, which hold the location that built the pages
            // adapter.
            startActivity(AnglersActivity.pagedAnglersActivity(getActivity(), model.getType(), mLat, mLng));
        }
    }

    @Override
    public void receivedNewLocation(Location location) {
        // Unregisters first, so the first location received builds the pages adapter and later
        // updates do not arrive here.
        mLocationManager.removeListener(this);

        mLat = location.getLatitude();
        mLng = location.getLongitude();

        mPagesAdapter = new AnglersPagesAdapter(getActivity(), mLat, mLng);
        mPagesAdapter.getProvider().setListener(this);
        setListAdapter(mPagesAdapter);
    }

    public void searchAnglers(String query) {
        if (query == null || query.length() == 0) {
            // A null or empty query returns to the pages adapter. Any other text builds a new
            // SearchAnglersAdapter, so each query starts a fresh search.
            setListAdapter(mPagesAdapter);
        } else {
            setListAdapter(new SearchAnglersAdapter(getActivity(), query));
        }
    }
}
