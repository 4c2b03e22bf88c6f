/*
 * Shows a pull-to-refresh list of catches for one sort order and an optional filter map, with both
 * values passed in and read back through the fragment's argument Bundle. onCreate builds an
 * adapter whose provider does the loading and reports back to this fragment as its listener.
 * Pulling down asks the provider for newer items and pulling up asks for older ones. Local
 * broadcasts about added, edited or deleted catches rebuild the adapter from scratch. The receiver
 * is registered in onAttach and unregistered in onDetach, so it only listens while the fragment is
 * attached.
 */
package com.zenretia.app.catches.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaPullToRefreshListFragment;
import com.zenretia.app.base.interfaces.PullToRefreshComplete;
import com.zenretia.app.catches.adapters.AbstractCatchesListAdapter;
import com.zenretia.app.catches.adapters.CatchesListAdapter;
import com.zenretia.app.catches.enums.CatchesSortEnum;
import com.zenretia.app.catches.interfaces.CatchesActionInterface;
import com.zenretia.app.catches.interfaces.CatchesFragmentInterface;
import com.zenretia.app.catches.models.CatchesListItemModel;
import com.zenretia.app.catches.providers.CatchesProvider;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;

public class CatchesListFragment extends ZenreTiaPullToRefreshListFragment implements CatchesFragmentInterface {

    @SuppressWarnings("unused")
	private static final String TAG = CatchesListFragment.class.getSimpleName();

    /**
     * Replaced on every catch broadcast, so code should read it at the time it is used rather than
     * keep a copy.
     */
    private AbstractCatchesListAdapter  mAdapter;

    /**
     * Read from arguments in onCreate and passed to createAdapter, so subclasses that override
     * createAdapter see it already set.
     */
    protected CatchesSortEnum           mOrder;
    /**
     * Written by setFilter and also saved into the arguments, so a recreated fragment reads the
     * latest filter in onCreate.
     */
    protected HashMap<String, Object>   mFilter;

    /**
     * Uses an empty filter map rather than null, so the adapter always gets a map.
     */
    public static CatchesListFragment newInstance(CatchesSortEnum order) {
        return newInstance(order, new HashMap<String, Object>());
    }

    /**
     * The Bundle keys here must match the ones onCreate and saveFilter use.
     */
    public static CatchesListFragment newInstance(CatchesSortEnum order, HashMap<String, Object> filter) {

        CatchesListFragment fragment = new CatchesListFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("catchesSortOrder", order);
        arguments.putSerializable("catchesFilter", filter);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Filter values are stored as strings, so a baitId of 42 becomes the single entry "mfmBait" →
     * "42".
     */
    public static CatchesListFragment newInstanceWithBait(CatchesSortEnum order, int baitId) {
        return newInstanceWithFilterData(order, "mfmBait", Integer.toString(baitId));
    }

    public static CatchesListFragment newInstanceWithFish(CatchesSortEnum order, int fishId) {
        return newInstanceWithFilterData(order, "mfmFish", Integer.toString(fishId));
    }

    public static CatchesListFragment newInstanceWithOwner(CatchesSortEnum order, int ownerId) {
        return newInstanceWithFilterData(order, "owner", Integer.toString(ownerId));
    }

    public static CatchesListFragment newInstanceWithTrip(CatchesSortEnum order, int tripId) {
        return newInstanceWithFilterData(order, "trip", Integer.toString(tripId));
    }

    /**
     * Builds a map with exactly one entry; newInstanceWithFish, newInstanceWithOwner and
     * newInstanceWithTrip all route through here with their own key.
     */
    private static CatchesListFragment newInstanceWithFilterData(CatchesSortEnum order, String key, Object value) {
    	HashMap<String, Object> filter = new HashMap<String, Object>();
    	filter.put(key, value);
    	
        return newInstance(order, filter);
    }

    /**
     * Can be called before onCreate has run; the adapter is then still null, and only the field
     * and the arguments change, which onCreate picks up.
     */
    @Override
    public void setFilter(HashMap<String, Object> filter) {
        mFilter = filter;

        saveFilter();
        
        if (mAdapter != null) {
            mAdapter.getProvider().setFilter(filter);
            // Resets the mode to BOTH because an earlier pull-up may have switched it to
            // PULL_FROM_START once the old filter had no more items; with no view yet there is
            // nothing to reset.
            if (getView() != null)
                getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * getArguments is assumed non-null, which holds for fragments built through the newInstance
     * factories.
     */
    private void saveFilter() {
        getArguments().putSerializable("catchesFilter", mFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both casts rely on the factories having stored these exact types under these keys.
        mOrder = (CatchesSortEnum) getArguments().getSerializable("catchesSortOrder");
        mFilter = (HashMap<String, Object>) getArguments().getSerializable("catchesFilter");
        mAdapter = createAdapter();
        // The provider needs this fragment as its listener before the adapter is attached, so that
        // its loads can report back.
        mAdapter.getProvider().setListener(this);

        setListAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the provider started loading before the view existed, the empty view shows the
        // loading state from the start instead of an empty list.
        if (mAdapter.getProvider().isLoading()) {
            getEmptyView().showLoading();
        }

        setupPullToRefresh();
    }

    /**
     * Registers with the application's LocalBroadcastManager; onDetach must unregister the same
     * receiver instance.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.AddCatch.toString());
        intentFilter.addAction(LocalBroadcastActions.EditCatch.toString());
        intentFilter.addAction(LocalBroadcastActions.DeleteCatch.toString());
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver,
                                                                                          intentFilter);
    }

    /**
     * Needs a created view, so it is only called from onViewCreated.
     */
    private void setupPullToRefresh() {
        final PullToRefreshListView listView = getPullToRefreshListView();

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                final CatchesProvider provider = mAdapter.getProvider();
                provider.loadNewer(new PullToRefreshComplete() {

                    @Override
                    public void onLoadingCompleted() {
                        // Ends the refresh spinner once the provider reports that the load
                        // finished.
                        listView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                final CatchesProvider provider = mAdapter.getProvider();
                provider.loadOlder(new PullToRefreshComplete() {

                    @Override
                    public void onLoadingCompleted() {
                        listView.onRefreshComplete();

                        // Once the provider has no older items, pull-up is turned off and only
                        // pull-down stays; setFilter and the broadcast receiver turn it back on.
                        if (!provider.hasMoreItems()) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, matching the registration done after super.onAttach.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);

        super.onDetach();
    }

    /**
     * Override point: onCreate and the broadcast receiver both get their adapter here, so a
     * subclass changes both by overriding this one method.
     */
    protected AbstractCatchesListAdapter createAdapter() {
        return new CatchesListAdapter(this.getActivity(), mOrder, mFilter);
    }

    /**
     * Any add, edit or delete broadcast discards the current adapter and its loaded items, then
     * builds a new one with the current order and filter.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter = createAdapter();
            // The new provider needs the listener again, as onCreate does; without it the fragment
            // would not hear about its loads.
            mAdapter.getProvider().setListener(CatchesListFragment.this);
            setListAdapter(mAdapter);
            if (getView() != null)
                getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
        }
    };

    /**
     * Handles click on cell
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // The adapter's items are expected to be CatchesListItemModel, and the host activity must
        // implement CatchesActionInterface or the cast throws ClassCastException.
        CatchesListItemModel catchModel = (CatchesListItemModel) listView.getItemAtPosition(position);
        ((CatchesActionInterface) getActivity()).openCatch(catchModel);
    }
}
