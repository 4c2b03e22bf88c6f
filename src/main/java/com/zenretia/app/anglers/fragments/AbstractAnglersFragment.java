/*
 * Base for angler list screens. onCreate asks the subclass for an adapter, subscribes the fragment
 * to its provider when it is a ZenreTiaProviderAdapter, and installs it as the list adapter.
 * onViewCreated then shows the loading state while that provider is still loading. A row tap opens
 * the tapped angler's profile.
 */
package com.zenretia.app.anglers.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.profiles.activities.ProfileActivity;

public abstract class AbstractAnglersFragment extends ZenreTiaListFragment {

    private static final String TAG = AbstractAnglersFragment.class.getName();
    private ListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = createAnglersAdapters();
        // Adapters that are not a ZenreTiaProviderAdapter get no listener and no loading view.
        if (mAdapter instanceof ZenreTiaProviderAdapter) {
            ((ZenreTiaProviderAdapter) mAdapter).getProvider().setListener(this);
        }
        setListAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set loading view on start if adapter is loading
        if (mAdapter instanceof ZenreTiaProviderAdapter) {
            if (((ZenreTiaProviderAdapter) mAdapter).getProvider().isLoading()) {
                getEmptyView().showLoading();
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The cast requires every row of the adapter to be an AnglersListModel.
        AnglersListModel model = (AnglersListModel) l.getItemAtPosition(position);
        startActivity(ProfileActivity.profileIntent(getActivity(), model.getId(), model.getNickname()));
    }

    /**
     * Called once from onCreate, before any view exists, so implementations can read arguments but
     * not the list view.
     */
    protected abstract ListAdapter createAnglersAdapters();
}
