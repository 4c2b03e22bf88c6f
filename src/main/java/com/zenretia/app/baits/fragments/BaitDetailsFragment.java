/*
 * Shows one bait's details as a single list built with MergeAdapter: the bait image, the action
 * rows, the detail rows and a pair of buttons, separated by dividers. The buttons open analysis or
 * catches filtered by this bait. Both row adapters share one BaitDetailsProvider, created in
 * onCreate from the bait id in the arguments. A local broadcast receiver, registered in onAttach
 * and unregistered in onDetach, keeps the premium ribbon on the analyze button in step with the
 * user's premium status.
 */
package com.zenretia.app.baits.fragments;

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
import com.zenretia.app.baits.adapters.BaitDetailsActionAdapter;
import com.zenretia.app.baits.adapters.BaitDetailsAdapter;
import com.zenretia.app.baits.providers.BaitDetailsProvider;
import com.zenretia.app.baits.views.BaitImageView;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.views.GroupedListDividerView;
import com.zenretia.app.base.views.SplitGroupedButtonsView;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.premium.models.PremiumStatusModel;

public class BaitDetailsFragment extends BaitsListFragment {
	
	/**
	 * One provider feeds both the action adapter and the detail adapter, so both sections show the
	 * same bait.
	 */
	private BaitDetailsProvider mProvider;
	private BaitDetailsActionAdapter mActionAdapter;
	private BaitDetailsAdapter mAdapter;
	
	private int mBaitId;
	private int mBaitGroupId;
	private boolean mBaitIsColor;
	
	/**
	 * Null until onViewCreated. The receiver checks for null because a broadcast can arrive after
	 * onAttach but before the view is built.
	 */
	private SplitGroupedButtonsView groupedButtons;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (groupedButtons != null) {
				// The broadcast is expected to carry a PremiumStatusModel under "premiumStatus";
				// the ribbon is shown only when the user is not premium.
				PremiumStatusModel premiumStatusModel = (PremiumStatusModel) intent.getSerializableExtra("premiumStatus");
				groupedButtons.setLeftButtonPremiumRibbonVisible(!premiumStatusModel.isPremium());
			}
		}
	};
	
	public static BaitDetailsFragment newInstance(int baitId, int groupId, boolean isColor, String name) {
		BaitDetailsFragment fragment = new BaitDetailsFragment();

		Bundle args = new Bundle();
		args.putInt("baitId", baitId);
		args.putInt("baitGroupId", groupId);
		args.putBoolean("baitIsColor", isColor);
		args.putString("baitName", name);

		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		IntentFilter filter = new IntentFilter();
		filter.addAction(LocalBroadcastActions.PremiumStatusUpdate.toString());
		
		// Registered on the application's LocalBroadcastManager from attach to detach, which spans
		// longer than the view's lifetime, hence the null check in onReceive.
		LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mBaitId = getArguments().getInt("baitId");
		mBaitGroupId = getArguments().getInt("baitGroupId");
		mBaitIsColor = getArguments().getBoolean("baitIsColor");
		
		mProvider = new BaitDetailsProvider(getActivity(), mBaitId);
		mActionAdapter = new BaitDetailsActionAdapter(getActivity(), mProvider);
		mAdapter = new BaitDetailsAdapter(getActivity(), mProvider);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Divider height is zero because GroupedListDividerView rows are added by hand between the
		// sections.
		getListView().setDividerHeight(0);

		// The final row order is divider, image, divider, actions, divider, details, divider,
		// buttons, divider.
		MergeAdapter adapter = new MergeAdapter();
		
		adapter.addView(new GroupedListDividerView(getActivity()));
		
		BaitImageView imageView = new BaitImageView(getActivity());
		// The image needs the group id and the color flag as well as the bait id, which is why
		// newInstance carries all three.
		imageView.setBait(mBaitId, mBaitGroupId, mBaitIsColor);
		adapter.addView(imageView);
		
		adapter.addView(new GroupedListDividerView(getActivity()));
		adapter.addAdapter(mActionAdapter);
		adapter.addView(new GroupedListDividerView(getActivity()));
		adapter.addAdapter(mAdapter);
		adapter.addView(new GroupedListDividerView(getActivity()));
		
		groupedButtons = new SplitGroupedButtonsView(getActivity());
		groupedButtons.setLeftText(getString(R.string.zenretia_analyze));
		groupedButtons.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(AnalyzeActivity.analyzeWithBaitIntent(getActivity(), mBaitId));
			}
		});

		// Sets the first ribbon state from the app's premium flag; later changes arrive through
		// mBroadcastReceiver.
		if (!ZenreTiaApplication.getApp().isUserPremiumUser()) {
			groupedButtons.setLeftButtonPremiumRibbonVisible(true);
		} else {
			groupedButtons.setLeftButtonPremiumRibbonVisible(false);
		}
		
		groupedButtons.setRightText(getString(R.string.zenretia_catches));
		groupedButtons.setRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(CatchesActivity.catchesWithBaitIntent(getActivity(), mBaitId));
			}
		});
		// Only the analyze button can show a premium ribbon; the receiver updates the left button
		// only.
		groupedButtons.setRightButtonPremiumRibbonVisible(false);

		adapter.addView(groupedButtons);
		adapter.addView(new GroupedListDividerView(getActivity()));
		
		setListAdapter(adapter);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();

		// Pairs with the registration in onAttach; without it, the manager would keep this
		// fragment's receiver after detach.
		LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(mBroadcastReceiver);
	}
}
