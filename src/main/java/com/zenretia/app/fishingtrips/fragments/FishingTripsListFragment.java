/*
 * A pull-to-refresh list of fishing trips for one sort order and filter. Both values travel in the
 * fragment arguments. onCreate builds an adapter whose provider loads the trips and reports back
 * to this fragment as its listener. Pulling down loads newer trips and pulling up loads older ones
 * until the provider has no more. StartTrip, StopTrip or DeleteTrip local broadcasts replace the
 * adapter with a fresh one. A tapped row is handed to the host activity, which must implement
 * FishingTripsActionInterface.
 */
package com.zenretia.app.fishingtrips.fragments;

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
import com.zenretia.app.fishingtrips.adapters.FishingTripsAdapter;
import com.zenretia.app.fishingtrips.enums.FishingTripsSortEnum;
import com.zenretia.app.fishingtrips.interfaces.FishingTripsActionInterface;
import com.zenretia.app.fishingtrips.models.FishingTripsListModel;
import com.zenretia.app.fishingtrips.providers.FishingTripsProvider;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;

public class FishingTripsListFragment extends ZenreTiaPullToRefreshListFragment {
    private static final String TAG = FishingTripsListFragment.class.getName();

    private FishingTripsAdapter mAdapter;
    /**
     * The sort order, read from the arguments in onCreate; it is also reused when a broadcast
     * rebuilds the adapter.
     */
    private FishingTripsSortEnum mOrder;
    /**
     * The filter maps a field name to a String array of values, for example {"owner": ["7"]}.
     */
    private HashMap<String, Object> mFilter;

    /**
     * newInstance
     * @return a new instance of FishingTripsListFragment
     */
    public static FishingTripsListFragment newInstance(FishingTripsSortEnum order) {
        // An empty filter applies no restriction beyond the sort order.
        return FishingTripsListFragment.newInstance(order, new HashMap<String, Object>());
    }

    public static FishingTripsListFragment newInstance(FishingTripsSortEnum order, HashMap<String, Object> filter) {
        FishingTripsListFragment fragment = new FishingTripsListFragment();

        Bundle args = new Bundle();
        // These keys must match those read in onCreate and written by saveFilter.
        args.putSerializable("fishingTripsFilter", filter);
        args.putSerializable("fishingTripsSortOrder", order);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * newInstanceWithOwner
     * @return a new instance of FishingTripsListFragment
     */
    public static FishingTripsListFragment newInstanceWithOwner(FishingTripsSortEnum order, int owner) {
        HashMap<String, Object> filter = new HashMap<String, Object>();
        // For example, owner 7 gives "owner" -> {"7"}.
        filter.put("owner", new String[]{Integer.toString(owner)});

        return FishingTripsListFragment.newInstance(order, filter);
    }

    /**
     * Create a new instance with a fishing water id
     * @param order sort
     * @param fishingWaterId the fishing water id
     * @return the fishing trips list fragment
     */
    public static FishingTripsListFragment newInstanceWithFishingWater(FishingTripsSortEnum order, int fishingWaterId) {
        HashMap<String, Object> filter = new HashMap<String, Object>();
        // For example, water 12 gives "fishing_water_id" -> {"12"}.
        filter.put("fishing_water_id", new String[]{Integer.toString(fishingWaterId)});

        return FishingTripsListFragment.newInstance(order, filter);
    }

    /**
     * Get the filter used to filter the trips
     * @return the filter
     */
    public HashMap<String, Object> getFilter() {
        // Returns the same map instance the fragment uses, not a copy.
        return mFilter;
    }

    /**
     * Set the filter used to filter the trips
     * @param filter the filter
     */
    public void setFilter(HashMap<String, Object> filter) {
        // This requires onCreate to have run, because it uses mAdapter.
        mFilter = filter;

        // The filter is saved before it is applied, so a recreated fragment reads back the new
        // filter.
        saveFilter();

        mAdapter.getProvider().setFilter(mFilter);
        // Both pull directions are re-enabled because the last page of the old filter may have
        // limited the list to pull-down only.
        if (getView() != null)
            getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Saves the filter
     */
    private void saveFilter() {
        // Writing into the arguments keeps the filter across fragment recreation, since onCreate
        // reads it from there.
        getArguments().putSerializable("fishingTripsFilter", mFilter);
    }

    /**
     * onCreate
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrder = (FishingTripsSortEnum) getArguments().getSerializable("fishingTripsSortOrder");
        mFilter = (HashMap<String, Object>) getArguments().getSerializable("fishingTripsFilter");
        // The adapter creates the provider from the order and filter.
        mAdapter = new FishingTripsAdapter(getActivity(), mOrder, mFilter);
        // The fragment is registered as the provider's listener so loading results come back to
        // it.
        mAdapter.getProvider().setListener(this);
        setListAdapter(mAdapter);
    }

    /**
     * onViewCreated
     * @param view the view for the list fragment
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the provider is already loading when the view appears, the empty view shows a loading
        // state instead of an empty list.
        if (mAdapter.getProvider().isLoading()) {
            getEmptyView().showLoading();
        }

        // Pull-to-refresh is set up here rather than in onCreate because it needs the list view.
        setupPullToRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.StartTrip.toString());
        intentFilter.addAction(LocalBroadcastActions.StopTrip.toString());
        intentFilter.addAction(LocalBroadcastActions.DeleteTrip.toString());

        // Registered on attach and unregistered on detach, so reloads only happen while attached.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);

        super.onDetach();
    }

    /** Broadcast receiver, reloads the list when a trip is started, stopped or deleted */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the three actions rebuilds the adapter with the same order and filter,
            // discarding loaded pages, and the trip id is not checked.
            mAdapter = new FishingTripsAdapter(getActivity(), mOrder, mFilter);
            mAdapter.getProvider().setListener(FishingTripsListFragment.this);
            setListAdapter(mAdapter);
            // The refresh listeners still hold the old provider, so they are rebound when a view
            // exists; otherwise onViewCreated binds them later.
            if (getView() != null) {
                setupPullToRefresh();
            }
        }
    };

    /**
     * Setup pull to refresh for the list
     */
    private void setupPullToRefresh() {
        final PullToRefreshListView listView = getPullToRefreshListView();
        // The provider is captured here, so a later adapter replacement must call this method
        // again.
        final FishingTripsProvider provider = mAdapter.getProvider();

        // Both directions are enabled on each setup, undoing any earlier switch to pull-down only.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                provider.loadNewer(new PullToRefreshComplete() {
                    @Override
                    public void onLoadingCompleted() {
                        // Ends the refresh animation once loading finishes.
                        listView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                provider.loadOlder(new PullToRefreshComplete() {
                    @Override
                    public void onLoadingCompleted() {
                        listView.onRefreshComplete();

                        // Once the provider has no older items, only pull-down remains; setFilter
                        // or a new setup turns pull-up back on.
                        if (!provider.hasMoreItems()) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                });
            }
        });
    }

    /**
     * onListItemClick, fired when a item in the list is clicked
     * @param l the list view clicket
     * @param v the view clicket
     * @param position the position clicket
     * @param id the id clicket
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The cast on the next line requires the host activity to implement
        // FishingTripsActionInterface.
        FishingTripsListModel model = (FishingTripsListModel) l.getAdapter().getItem(position);
        ((FishingTripsActionInterface)getActivity()).openFishingTrip(model);
    }
}
