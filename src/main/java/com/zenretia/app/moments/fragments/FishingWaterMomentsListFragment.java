/*
 * Shows the moments that belong to one fishing water in a list and opens a moment's detail screen
 * when a row is tapped. The water id comes from the arguments set by newInstance, and onCreate
 * uses it to build a FishingWaterMomentsListAdapter whose provider reports back to this fragment.
 * While attached, a local broadcast receiver listens for added or deleted moments and swaps in a
 * newly built adapter for the same water, so the list reloads as a whole instead of being patched.
 */
package com.zenretia.app.moments.fragments;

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
import com.zenretia.app.moments.activities.MomentActivity;
import com.zenretia.app.moments.adapters.FishingWaterMomentsListAdapter;
import com.zenretia.app.moments.models.MomentsListItemModel;

public class FishingWaterMomentsListFragment extends MomentsListFragment {
    private final static String TAG = FishingWaterMomentsListFragment.class.getSimpleName();

    private int mFishingWaterId;

    // Fragment Setup ==================================================================================================

    public static FishingWaterMomentsListFragment newInstance(int fishingWaterId) {
        // Create through this factory so the id survives fragment re-creation; onCreate reads it
        // back under the same "fishingWaterId" key.
        FishingWaterMomentsListFragment fragment = new FishingWaterMomentsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fishingWaterId", fishingWaterId);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Lifecycle ==================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // A missing key yields 0 rather than failing, so the list would load for water id 0.
        mFishingWaterId = args.getInt("fishingWaterId");
        adapter = new FishingWaterMomentsListAdapter(getActivity(), mFishingWaterId);
        adapter.getProvider().setListener(this);
        // This runs after super.onCreate, so this adapter is the one bound to the list once
        // creation finishes.
        setListAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The provider may already be fetching when the view appears; showing the loading state
        // keeps the empty view from reading as "no moments" meanwhile.
        if (adapter.getProvider().isLoading()) {
            getEmptyView().showLoading();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocalBroadcastActions.AddMoment.toString());
        filter.addAction(LocalBroadcastActions.DeleteMoment.toString());
        // Registration uses the application context, and onDetach must remove this same receiver
        // instance.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A fresh adapter reloads the whole list for the same water; the intent's extras are
            // not read, so adds and deletes are handled alike.
            adapter = new FishingWaterMomentsListAdapter(getActivity(), mFishingWaterId);
            adapter.getProvider().setListener(FishingWaterMomentsListFragment.this);
            setListAdapter(adapter);
        }
    };

    // List Adapter ==================================================================================================

    private FishingWaterMomentsListAdapter adapter;


    // List Click Listeners ==================================================================================================

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The tapped row is cast to MomentsListItemModel, and its id and title become the detail
        // screen's launch data.
        final MomentsListItemModel moment = (MomentsListItemModel) adapter.getItem(position);
        startActivity(MomentActivity.momentIntent(getActivity(), moment.getId(), moment.getTitle()));
    }
}
