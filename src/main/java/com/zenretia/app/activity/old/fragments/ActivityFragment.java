/*
 * Shows a pull-to-refresh list of activity entries, either the general feed (trip id 0) or the
 * entries of one fishing trip, backed by an ActivityAdapter whose provider loads newer and older
 * pages. newInstance stores the trip id in the arguments, onCreate reads it back and builds the
 * adapter, and onViewCreated wires the refresh gestures. For the general feed only, onViewCreated
 * also asks the server to reset the notification count. While the fragment is attached, a local
 * broadcast receiver rebuilds the adapter whenever a catch, moment, trip or comment changes.
 * Tapping a row opens the detail screen that matches the entry's model class.
 */
package com.zenretia.app.activity.old.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.activity.old.adapters.ActivityAdapter;
import com.zenretia.app.activity.old.models.ActivityBaitListModel;
import com.zenretia.app.activity.old.models.ActivityCatchListModel;
import com.zenretia.app.activity.old.models.ActivityCommentListModel;
import com.zenretia.app.activity.old.models.ActivityItemListModel;
import com.zenretia.app.activity.old.models.ActivityListModel;
import com.zenretia.app.activity.old.models.ActivityMomentListModel;
import com.zenretia.app.activity.old.models.ActivityTripListModel;
import com.zenretia.app.activity.old.providers.ActivityProvider;
import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaPullToRefreshListFragment;
import com.zenretia.app.base.interfaces.PullToRefreshComplete;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.moments.activities.MomentActivity;
import com.zenretia.app.species.activities.FishDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@Deprecated
public class ActivityFragment extends ZenreTiaPullToRefreshListFragment {
	private static final String TAG = ActivityFragment.class.getName();

	private ActivityAdapter adapter;
	private int fishingTripId;
	
	/**
	 * A trip id of 0 means the general feed rather than a single trip; onViewCreated tells the two
	 * cases apart by this value.
	 */
	public static Fragment newInstance() {
		return newInstance(0);
	}
	
	/**
	 * The id travels in the arguments bundle so it survives the system recreating the fragment;
	 * onCreate reads it back under the same key.
	 */
	public static Fragment newInstance(int fishingTripId) {
		ActivityFragment fragment = new ActivityFragment();
		
		Bundle args = new Bundle();
		args.putInt("fishingTripId", fishingTripId);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Expects the arguments set by newInstance, since getArguments is null for a fragment
		// built without them.
		Bundle args = getArguments();
		this.fishingTripId = args.getInt("fishingTripId");
		
		// The adapter is built for this trip id; the broadcast receiver later swaps in a fresh
		// one, so the refresh listeners read the field each time instead of keeping a copy.
		adapter = new ActivityAdapter(getActivity(), this.fishingTripId);

		setListAdapter(adapter);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Only the general feed clears the notification count; a trip-specific list leaves the
		// count as it is.
		if (fishingTripId == 0) {
			resetNotifications();
		}

		// Runs here rather than in onCreate because it needs the pull-to-refresh list view, which
		// only exists once the view is created.
		setupPullToRefresh();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Every action listed here triggers the same full reload in broadcastReceiver, so a new
		// kind of change must be added here for the list to refresh on it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LocalBroadcastActions.AddCatch.toString());
		intentFilter.addAction(LocalBroadcastActions.EditCatch.toString());
		intentFilter.addAction(LocalBroadcastActions.DeleteCatch.toString());
		intentFilter.addAction(LocalBroadcastActions.AddMoment.toString());
		intentFilter.addAction(LocalBroadcastActions.StartTrip.toString());
		intentFilter.addAction(LocalBroadcastActions.StopTrip.toString());
		intentFilter.addAction(LocalBroadcastActions.DeleteTrip.toString());
		intentFilter.addAction(LocalBroadcastActions.AddComment.toString());
		
		// Registered for as long as the fragment is attached; onDetach undoes it.
		LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onDetach() {
		// Undoes the registration from onAttach so the receiver no longer runs once the fragment
		// is detached.
		LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
		
		super.onDetach();
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() { 
		@Override
		public void onReceive(Context context, Intent intent) {
			// Instead of patching the list, a whole new adapter is built for the same trip id,
			// which drops the old adapter and whatever it had loaded.
			adapter = new ActivityAdapter(getActivity(), fishingTripId);
			setListAdapter(adapter);
			// The broadcast can arrive while no view exists; when there is one, the mode goes back
			// to BOTH because an earlier pull-up may have switched it to PULL_FROM_START.
			if (getView() != null)
				getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
		}
	};

	private void resetNotifications() {
		// Sends the stored username and password as the call's parameters; both callbacks are
		// empty, so the list does not depend on the outcome.
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
		Object[] params = new Object[] { connector.getUsername(), connector.getPassword() };
		connector.execAsyncMethod("dolphin.resetNotificationsCount", params, new Connector.Callback() {
			@Override
			public void callFinished(Object returnValue) {
			}

			@Override
			public void callFailed(Exception ex) {
			}
		}, getActivity(), false);
	}
	
	private void setupPullToRefresh() {
		final PullToRefreshListView listView = getPullToRefreshListView();
		
		// BOTH allows pulling down for newer entries and pulling up for older ones; pull-up is
		// turned off later when the provider has nothing older.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The spinner stops through the completion callback, so it ends when the provider
				// finishes loading rather than when the gesture ends.
				adapter.getProvider().loadNewer(new PullToRefreshComplete() {
					@Override
					public void onLoadingCompleted() {
						listView.onRefreshComplete();
					}
				});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The provider is captured so that hasMoreItems is asked of the same provider that
				// did the loading, even if a broadcast has replaced the adapter meanwhile.
				final ActivityProvider provider = adapter.getProvider();
				provider.loadOlder(new PullToRefreshComplete() {
					@Override
					public void onLoadingCompleted() {
						listView.onRefreshComplete();
						
						// Once no older items remain only pull-from-start is left, so the user
						// cannot pull up again until a broadcast reload sets BOTH.
						if (!provider.hasMoreItems())
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				});
			}
		});
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		// getItemAtPosition accounts for any header rows in the list; a row that is not an
		// ActivityListModel is ignored.
		Object item = listView.getItemAtPosition(position);
		if (item instanceof ActivityListModel) {
			ActivityListModel model = (ActivityListModel)item;
			
			// Grouped and generic entries match no branch, so tapping them does nothing; a
			// conditions entry is an ActivityTripListModel and falls through to the trip branch.
			if (model instanceof ActivityCatchListModel) {
				ActivityCatchListModel catchModel = (ActivityCatchListModel) model;
				startActivity(CatchActivity.catchIntent(getActivity(), catchModel.getId(), catchModel.getTitle()));
				
			} else if (model instanceof ActivityMomentListModel) {
				ActivityMomentListModel momentModel = (ActivityMomentListModel) model;
				startActivity(MomentActivity.momentIntent(getActivity(), momentModel.getId(), momentModel.getTitle()));

			} else if (model instanceof ActivityCommentListModel) {
				ActivityCommentListModel commentModel = (ActivityCommentListModel) model;

				// A comment opens the item it was made on, using that item's id rather than the
				// comment's own id.
				switch (commentModel.getCommentType()) {
				case Catch:
					startActivity(CatchActivity.catchIntent(getActivity(), commentModel.getItemId(), model.getTitle()));
					break;
				case Moment:
					startActivity(MomentActivity.momentIntent(getActivity(), commentModel.getItemId(), model.getTitle()));
					break;
				case Trip:
					startActivity(FishingTripActivity.fishingTripIntent(getActivity(), commentModel.getItemId(), model.getTitle()));
					break;
				}

			} else if (model instanceof ActivityBaitListModel) {
				ActivityBaitListModel baitModel = (ActivityBaitListModel) model;
				startActivity(BaitDetailsActivity.baitDetailsIntent(getActivity(), baitModel.getItemId(),
						baitModel.getGroupId(), baitModel.isColor(), baitModel.getTitle()));

			} else if (model instanceof ActivityItemListModel) {
				ActivityItemListModel itemModel = (ActivityItemListModel) model;

				// Only the Fish type leads anywhere; the item id is stored as a string and parsed
				// here, so it has to be numeric.
				switch (model.getType()) {
				case Fish:
					startActivity(FishDetailsActivity.fishDetailsIntent(getActivity(), Integer.parseInt(itemModel.getItemId()), model.getTitle()));
					break;
				}
				
			} else if (model instanceof ActivityTripListModel) {
				// ActivityConditionsListModel also lands here and opens the trip its conditions
				// belong to.
				ActivityTripListModel tripModel = (ActivityTripListModel)model;
				startActivity(FishingTripActivity.fishingTripIntent(getActivity(), tripModel.getTripId(), tripModel.getTitle()));
			}
		}
	}
}
