/*
 * Lists the moments of one fishing trip and opens a moment's detail screen on tap. The trip id is
 * passed in the arguments by newInstance and used in onCreate to build a MomentsListAdapter whose
 * provider reports to this fragment. Between onAttach and onDetach a local broadcast receiver
 * replaces the adapter with a new one for the same trip whenever a moment is added or deleted.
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
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.moments.activities.MomentActivity;
import com.zenretia.app.moments.adapters.MomentsListAdapter;
import com.zenretia.app.moments.models.MomentsListItemModel;

public class MomentsListFragment extends ZenreTiaListFragment {

    private final static String TAG = MomentsListFragment.class.getSimpleName();

    private int fishingTripId;

    // Fragment Setup ==================================================================================================

    public static MomentsListFragment newInstance(int fishingTripId) {
        // Use this factory; onCreate reads the "fishingTripId" argument it stores, and a missing
        // key yields trip id 0.
        MomentsListFragment fragment = new MomentsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fishingTripId", fishingTripId);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Lifecycle ==================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        fishingTripId = args.getInt("fishingTripId");
        adapter = new MomentsListAdapter(getActivity(), fishingTripId);
        // The listener is set before binding so the provider's load callbacks reach this fragment.
        adapter.getProvider().setListener(this);
        setListAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If loading started before the view existed, the empty view shows progress instead of an
        // empty list.
        if (adapter.getProvider().isLoading()) {
            getEmptyView().showLoading();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter filter = new IntentFilter();
        // Added and deleted moments trigger a reload here.
        filter.addAction(LocalBroadcastActions.AddMoment.toString());
        filter.addAction(LocalBroadcastActions.DeleteMoment.toString());
        // Registered on the application context; onDetach removes this same instance, so delivery
        // is limited to the time the fragment is attached.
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
            // Rather than updating rows, a new adapter and provider reload the whole list; the
            // intent's extras are not read.
            adapter = new MomentsListAdapter(getActivity(), fishingTripId);
            adapter.getProvider().setListener(MomentsListFragment.this);
            setListAdapter(adapter);
        }
    };

    // List Adapter ==================================================================================================

    private MomentsListAdapter adapter;

    // List Click Listeners ==================================================================================================

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The row at the tapped position is cast to MomentsListItemModel, whose id and title
        // launch MomentActivity.
        final MomentsListItemModel moment = (MomentsListItemModel) adapter.getItem(position);
        startActivity(MomentActivity.momentIntent(getActivity(), moment.getId(), moment.getTitle()));
    }

}
