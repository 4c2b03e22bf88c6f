/*
 * Shows a pull-to-refresh list of feed items: the whole feed, or one fishing trip's items when a
 * non-zero trip id is in the arguments. The id is read in onCreate and passed to a new
 * ActivityAdapter, whose provider reports to this fragment. While the fragment is attached, a
 * local broadcast receiver keeps the list current. Comment and like broadcasts are patched into
 * the existing adapter, and every other registered action, such as catches, moments, trips and
 * follows, replaces the adapter with a fresh one. Pulling down asks the provider for newer items,
 * and tapping a row opens the matching detail screen or an ad's link.
 */
package com.zenretia.app.activity.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ListView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.activity.adapters.ActivityAdapter;
import com.zenretia.app.activity.models.ActivityAdListModel;
import com.zenretia.app.activity.models.ActivityLogItemListModel;
import com.zenretia.app.activity.models.ActivityTripItemListModel;
import com.zenretia.app.activity.models.BaseActivityListModel;
import com.zenretia.app.activity.views.ActivityEmptyView;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaPullToRefreshListFragment;
import com.zenretia.app.base.interfaces.PullToRefreshComplete;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.comments.models.CommentModel;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.moments.activities.MomentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ActivityFragment extends ZenreTiaPullToRefreshListFragment {

    private static final String TAG = ActivityFragment.class.getName();

    /**
     * The receiver can replace this object at any time, so read it from the field each time
     * instead of keeping a reference.
     */
    private ActivityAdapter adapter;
    /**
     * newInstance() stores 0 here for the whole feed, and only that case resets notifications; the
     * value is passed on to the provider.
     */
    private int fishingTripId;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(LocalBroadcastActions.AddComment.toString())) {
                String itemType = intent.getStringExtra("itemType");
                // A missing itemId becomes 0, and an AddComment broadcast that carries no comment
                // is ignored.
                int itemId = intent.getIntExtra("itemId", 0);
                CommentModel comment = (CommentModel) intent.getSerializableExtra("comment");
                if (comment != null) {
                    adapter.addComment(itemType, itemId, comment);
                }
            } else if (intent.getAction().equals(LocalBroadcastActions.AddLike.toString()) ||
                    intent.getAction().equals(LocalBroadcastActions.RemoveLike.toString())) {
                String itemType = intent.getStringExtra("itemType");
                int itemId = intent.getIntExtra("itemId", 0);
                // likesUsers is null when the extra is absent, and likes and liked fall back to 0
                // and false; all are passed on as-is.
                List<AnglersListModel> likesUsers = (List<AnglersListModel>) intent.getSerializableExtra("likesUsers");
                int likes = intent.getIntExtra("likes", 0);
                boolean liked = intent.getBooleanExtra("liked", false);
                adapter.updateLikes(itemType, itemId, likes, liked, likesUsers);
            } else {
                // Any other registered action changes which items exist, so a new adapter with a
                // new provider replaces the old one. The empty view shows loading while that
                // provider is still fetching.
                adapter = createNewActivityAdapter();
                setListAdapter(adapter);
                if (adapter.getProvider().isLoading()) {
                    getEmptyView().showLoading();
                }
            }
        }
    };

    public static ActivityFragment newInstance() {
        return ActivityFragment.newInstance(0);
    }

    public static ActivityFragment newInstance(int fishingTripId) {
        ActivityFragment fragment = new ActivityFragment();

        Bundle args = new Bundle();
        // The trip id travels in the arguments bundle so it survives the system recreating the
        // fragment.
        args.putInt("fishingTripId", fishingTripId);
        fragment.setArguments(args);

        return fragment;
    }

    private ActivityAdapter createNewActivityAdapter() {
        ActivityAdapter activityAdapter = new ActivityAdapter(getActivity(), fishingTripId);
        // Registers the fragment as the provider's listener, so the provider can report back to
        // it.
        activityAdapter.getProvider().setListener(this);
        return activityAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is only set by newInstance, so the fragment must be created through it or
        // this line fails.
        fishingTripId = getArguments().getInt("fishingTripId");
        adapter = createNewActivityAdapter();
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is made when there is no container to hold it.
        return (container != null) ? inflater.inflate(R.layout.zenretia_activity_list_fragment, null) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The layout's empty view must be an ActivityEmptyView. It is initialised before
        // showLoading, so a load that started in onCreate shows its loading state.
        ActivityEmptyView emptyView = (ActivityEmptyView) getEmptyView();
        emptyView.init(getActivity());
        if (adapter.getProvider().isLoading()) {
            getEmptyView().showLoading();
        }
        // Only the whole feed resets the notification count; a single trip's list leaves it
        // unchanged.
        if (fishingTripId == 0) {
            resetNotifications();
        }
        setupPullToRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The receiver is registered here and removed in onDetach, so each attach registers it
        // once. Both calls use the application-level manager, so the same instance registers and
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.AddCatch.toString());
        intentFilter.addAction(LocalBroadcastActions.EditCatch.toString());
        intentFilter.addAction(LocalBroadcastActions.DeleteCatch.toString());
        intentFilter.addAction(LocalBroadcastActions.AddMoment.toString());
        intentFilter.addAction(LocalBroadcastActions.DeleteMoment.toString());
        intentFilter.addAction(LocalBroadcastActions.StartTrip.toString());
        intentFilter.addAction(LocalBroadcastActions.StopTrip.toString());
        intentFilter.addAction(LocalBroadcastActions.DeleteTrip.toString());
        intentFilter.addAction(LocalBroadcastActions.AddComment.toString());
        intentFilter.addAction(LocalBroadcastActions.AddLike.toString());
        intentFilter.addAction(LocalBroadcastActions.RemoveLike.toString());
        intentFilter.addAction(LocalBroadcastActions.FollowAngler.toString());
        intentFilter.addAction(LocalBroadcastActions.UnfollowAngler.toString());
        intentFilter.addAction(LocalBroadcastActions.FollowFishingWater.toString());
        intentFilter.addAction(LocalBroadcastActions.UnfollowFishingWater.toString());
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    private void resetNotifications() {

        // Assumes a connector is available; its username and password are sent as the call's
        // parameters.
        Connector o = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] params = new Object[]{o.getUsername(), o.getPassword()};
        // Result and failure of the reset are ignored
        o.execAsyncMethod("dolphin.resetNotificationsCount", params, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
            }

            @Override
            public void callFailed(Exception exception) {
            }
        }, getActivity(), false);
    }

    private void setupPullToRefresh() {
        final PullToRefreshListView listView = getPullToRefreshListView();
        // Only pulling down from the top is enabled, which is why onPullUpToRefresh below is left
        // empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh indicator stays visible until the provider signals completion
                // through this callback.
                adapter.getProvider().loadNewer(new PullToRefreshComplete() {
                    @Override
                    public void onLoadingCompleted() {
                        listView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item is read through the ListView, and anything that is not a feed model is ignored.
        Object item = l.getItemAtPosition(position);
        if (item instanceof BaseActivityListModel) {
            final BaseActivityListModel model = (BaseActivityListModel) item;
            if (model.getType() == BaseActivityListModel.ActivityModelType.Ad) {
                ActivityAdListModel adModel = (ActivityAdListModel) model;
                // An ad without a valid URL does nothing when tapped.
                if (URLUtil.isValidUrl(adModel.getUrl())) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getUrl()));
                    startActivity(browserIntent);
                }
            } else if (model.getType() == BaseActivityListModel.ActivityModelType.Catch) {
                ActivityLogItemListModel catchModel = (ActivityLogItemListModel) model;
                startActivity(CatchActivity.catchIntent(getActivity(), catchModel.getId(), catchModel.getTitle()));
            } else if (model.getType() == BaseActivityListModel.ActivityModelType.Moment) {
                ActivityLogItemListModel momentModel = (ActivityLogItemListModel) model;
                startActivity(MomentActivity.momentIntent(getActivity(), momentModel.getId(), momentModel.getTitle()));
            } else if (model.getType() == BaseActivityListModel.ActivityModelType.Trip) {
                ActivityTripItemListModel tripModel = (ActivityTripItemListModel) model;
                // Trips pass their location where the other item types pass a title.
                startActivity(FishingTripActivity.fishingTripIntent(getActivity(), tripModel.getId(), tripModel.getLocation()));
            }
        }
    }
}
