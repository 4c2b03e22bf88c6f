/*
 * Builds a fish's detail screen as one list by stacking views and an adapter in a MergeAdapter: a
 * divider, the fish photo, a divider, the detail rows, a divider, the Analyze and Catches buttons,
 * then a closing divider. The fish id comes from the arguments set by newInstance and is read in
 * onCreate, before onViewCreated uses it for the photo URL, the detail rows and both button
 * intents. A local broadcast receiver, registered in onAttach and removed in onDetach, keeps the
 * premium ribbon on the Analyze button in step with the user's premium status.
 */
package com.zenretia.app.species.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.commonsware.cwac.merge.MergeAdapter;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.analyze.activities.AnalyzeActivity;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.views.DetailPhotoViewItem;
import com.zenretia.app.base.views.GroupedListDividerView;
import com.zenretia.app.base.views.SplitGroupedButtonsView;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.premium.models.PremiumStatusModel;
import com.zenretia.app.species.adapters.FishDetailsAdapter;

public class FishDetailsFragment extends ZenreTiaListFragment {

    private int mFishId;
    private SplitGroupedButtonsView groupedButtons;

    /**
     * Values go into the arguments Bundle so they survive the system re-creating the fragment.
     */
    public static FishDetailsFragment newInstance(int id, String name) {
        FishDetailsFragment fragment = new FishDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fishId", id);
        bundle.putString("fishName", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.PremiumStatusUpdate.toString());
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFishId = getArguments().getInt("fishId");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Separators come from the GroupedListDividerView rows, so the list's own dividers are
        // switched off.
        getListView().setDivider(null);
        getListView().setDividerHeight(0);

        MergeAdapter mAdapter = new MergeAdapter();
        mAdapter.addView(new GroupedListDividerView(getActivity()));
        DetailPhotoViewItem imageView = new DetailPhotoViewItem(getActivity());
        imageView.setImageUrl(UrlHelper.getFishImageUrl(Integer.toString(mFishId)));
        mAdapter.addView(imageView);
        mAdapter.addView(new GroupedListDividerView(getActivity()));

        mAdapter.addAdapter(new FishDetailsAdapter(getActivity(), mFishId));
        mAdapter.addView(new GroupedListDividerView(getActivity()));

        groupedButtons = new SplitGroupedButtonsView(getActivity());
        groupedButtons.setLeftText(getString(R.string.zenretia_analyze));
        groupedButtons.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AnalyzeActivity.analyzeWithFishIntent(getActivity(), mFishId));
            }
        });

        // The ribbon shows on Analyze only for users who are not premium; the Catches ribbon is
        // always hidden.
        if (!ZenreTiaApplication.getApp().isUserPremiumUser()) {
            groupedButtons.setLeftButtonPremiumRibbonVisible(true);
        } else {
            groupedButtons.setLeftButtonPremiumRibbonVisible(false);
        }

        groupedButtons.setRightText(getString(R.string.zenretia_catches));
        groupedButtons.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CatchesActivity.catchesWithFishIntent(getActivity(), mFishId));
            }
        });

        groupedButtons.setRightButtonPremiumRibbonVisible(false);

        mAdapter.addView(groupedButtons);
        mAdapter.addView(new GroupedListDividerView(getActivity()));
        setListAdapter(mAdapter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered from attach, so a broadcast can arrive before
            // onViewCreated has built the buttons; the null check skips it then, and onViewCreated
            // reads the current status itself.
            if (groupedButtons != null) {
                PremiumStatusModel status = (PremiumStatusModel) intent.getSerializableExtra("premiumStatus");
                // The intent must carry a PremiumStatusModel under premiumStatus, and the ribbon
                // is shown exactly when that model reports not premium.
                groupedButtons.setLeftButtonPremiumRibbonVisible(!status.isPremium());
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();

        // This pairs with the registration in onAttach, so the application-wide manager stops
        // holding this fragment's receiver once it leaves its activity.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(mBroadcastReceiver);
    }
}
