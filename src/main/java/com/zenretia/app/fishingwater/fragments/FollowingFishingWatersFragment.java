/*
 * Lists the fishing waters one user follows; tapping a row opens that water's details. onCreate
 * builds the adapter from the user id in the arguments and registers this fragment as the
 * provider's listener. onViewCreated attaches the adapter and shows a loading state while the
 * provider is busy. BigFollow and BigUnFollow broadcasts, received from onAttach until onDetach,
 * trigger a refresh and reload of the paged provider.
 */
package com.zenretia.app.fishingwater.fragments;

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
import com.zenretia.app.base.providers.ZenreTiaPagedProvider;
import com.zenretia.app.fishingwater.activities.FishingWaterDetailsActivity;
import com.zenretia.app.fishingwater.adapters.FollowingFishingWatersAdapter;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsModel;

public class FollowingFishingWatersFragment extends ZenreTiaListFragment {

    public static final String VIEW_IDENTIFIER = "FollowingView";

    /**
     * Bundle key written by newInstance and read in onCreate.
     */
    private static final String KEY_USER_ID = "user_id";
    private static final String TAG = "FollowingFishingWatersFragment";
    private FollowingFishingWatersAdapter mFishingWatersAdapter;
    private int mUserId;

    public static FollowingFishingWatersFragment newInstance(int id) {
        final FollowingFishingWatersFragment f = new FollowingFishingWatersFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_USER_ID, id);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = getArguments().getInt(KEY_USER_ID);

        mFishingWatersAdapter = new FollowingFishingWatersAdapter(getActivity(), mUserId);
        // The provider comes from the adapter, so this has to follow its creation.
        mFishingWatersAdapter.getProvider().setListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(mFishingWatersAdapter);
        // The loading state shows only if the first load is still running when the view appears.
        if (mFishingWatersAdapter == null || mFishingWatersAdapter.getProvider().isLoading()) {
            getEmptyView().showLoading();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        IntentFilter intentFilter = new IntentFilter();
        // Only these two actions reach the receiver.
        intentFilter.addAction(LocalBroadcastActions.BigFollow.toString());
        intentFilter.addAction(LocalBroadcastActions.BigUnFollow.toString());
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive while the fragment is attached but has no view; the empty
            // view and list are touched only when the view exists.
            if (getView() != null) {
                getEmptyView().showLoading();
            }
            mFishingWatersAdapter.notifyDataSetChanged();

            // Cast to the paged type to reach refreshData, which runs before load; the adapter is
            // notified both before and after.
            final ZenreTiaPagedProvider provider = (ZenreTiaPagedProvider) mFishingWatersAdapter.getProvider();
            provider.refreshData();
            provider.load();
            mFishingWatersAdapter.notifyDataSetChanged();
            if (getView() != null) {
                getListView().invalidate();
            }
        };
    };

    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        // ListView.getItemAtPosition accounts for any header rows itself, so no offset is needed
        // here.
        FishingWaterDetailsModel item = (FishingWaterDetailsModel) listView.getItemAtPosition(position);
        startActivity(FishingWaterDetailsActivity.fishingWaterDetailsIntent(getActivity(), item.getId()));
    }
}
