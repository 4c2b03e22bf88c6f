/*
 * Shows one fishing water as a list whose rows come from FishingWaterDetailsAdapter. The list
 * header is a satellite map with a followers count laid over it. onViewCreated starts
 * reloadRemoteData, which calls "dolphin.fishingwater" with the connector's credentials and the
 * water id. The parsed model then sets the title, map centre, share visibility, adapter rows and
 * follower count, and it also triggers reloadMapMarkers, which loads catches onto the map. Local
 * broadcasts, received from onAttach until onDetach, either patch the model in place or refetch
 * it. onResume and onPause swap the map view and mMapStandInView in and out of the header slot.
 */
package com.zenretia.app.fishingwater.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.helpers.LikeHelper;
import com.zenretia.app.base.helpers.MapsHelper;
import com.zenretia.app.base.helpers.RoutableHelper;
import com.zenretia.app.base.helpers.ShareHelper;
import com.zenretia.app.base.interfaces.ZenreTiaProviderInterface;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.catches.models.CatchesListItemModel;
import com.zenretia.app.catches.models.CatchesMapItemModel;
import com.zenretia.app.catches.providers.CatchesMapProvider;
import com.zenretia.app.comments.activities.CommentsActivity;
import com.zenretia.app.comments.models.CommentModel;
import com.zenretia.app.explorer.views.FollowersCountView;
import com.zenretia.app.fishingwater.adapters.FishingWaterDetailsAdapter;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsBaseListModel;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsModel;
import com.zenretia.app.fishingwater.views.FishingWaterDetailsMapView;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.moments.models.MomentsListItemModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.quatedor.routable.Router;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FishingWaterDetailsFragment extends ZenreTiaListFragment {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    public static final String KEY_FISHING_WATER_ID = "key_fishing_water_id";

    private static final String TAG = FishingWaterDetailsFragment.class.getSimpleName();
    /**
     * Null until the first remote call returns; the broadcast handlers check for null before
     * touching it.
     */
    private FishingWaterDetailsModel mFishingWaterDetailsModel;

    private FishingWaterDetailsAdapter mAdapter;
    /**
     * Read from the arguments in onCreate; it is sent with the remote call, used as the catches
     * filter, and matched against the ids carried by broadcasts.
     */
    private int mFishingWaterId;

    public static final String VIEW_IDENTIFIER = "FishingwaterView";

    private FishingWaterDetailsMapView mFishingWaterDetailsMapView;
    /**
     * Plain view that holds the map's header slot while paused; onPause sizes it to the map's
     * height before the swap, so the header row keeps its height.
     */
    private View mMapStandInView;
    private FollowersCountView mFollowersCountView;
    /**
     * Replaced by a new provider on each reloadMapMarkers call; the listener always reads catches
     * from whichever provider is current.
     */
    private CatchesMapProvider mProvider;

    /**
     * Putting the id in the arguments lets the framework restore it when it recreates the
     * fragment.
     */
    public static FishingWaterDetailsFragment newInstance(int fishingWaterId) {
        FishingWaterDetailsFragment f = new FishingWaterDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_FISHING_WATER_ID, fishingWaterId);
        f.setArguments(args);
        return f;
    }

    private View.OnClickListener mCommentButtonsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivity(CommentsActivity.fishingWaterCommentsIntent(getActivity(), mFishingWaterDetailsModel.getId(), mFishingWaterDetailsModel.getName(), false));
        }
    };

    private View.OnClickListener mFollowersClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent following = new Intent(getActivity(), AnglersActivity.class);
            following.putExtra("fishingWaterId", mFishingWaterId);
            startActivity(following);
        }

    };

    /**
     * Builds the filter {"fishing_water_id": id}; the catches arrive asynchronously in
     * mCatchesMapProviderInterface.
     */
    private void reloadMapMarkers() {

        Map<String, Object> filter = new HashMap<>();
        filter.put("fishing_water_id", mFishingWaterId);
        mProvider = new CatchesMapProvider(getActivity(), filter);

        // The listener is set before load() so that a result delivered by this load reaches the
        // map.
        mProvider.setListener(mCatchesMapProviderInterface);
        mProvider.load();
    }

    /**
     * Both outcomes only redraw the rows; the counts and list passed to success are not used here.
     */
    private LikeHelper.LikeCallback mLikeCallback = new LikeHelper.LikeCallback() {
        @Override
        public void success(int likesCount, boolean isLiked, List<AnglersListModel> likes) {
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void fail() {
            mAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener mShareButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShareHelper.share(getActivity(), mFishingWaterDetailsModel);
        }
    };

    private ZenreTiaProviderInterface mCatchesMapProviderInterface = new ZenreTiaProviderInterface() {
        @Override
        public void loadedData() {

            // The provider can answer after the fragment has been detached; in that case the map
            // is left alone.
            if (getActivity() != null) {
                List<CatchesMapItemModel> catchesModels = mProvider.getCatches();

                mFishingWaterDetailsMapView.setCatchesModels(catchesModels);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created here, before onCreate, because onCreate installs its click listeners.
        mAdapter = new FishingWaterDetailsAdapter(activity);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.AddComment.toString());
        intentFilter.addAction(LocalBroadcastActions.AddCatch.toString());
        intentFilter.addAction(LocalBroadcastActions.DeleteCatch.toString());
        intentFilter.addAction(LocalBroadcastActions.AddMoment.toString());
        intentFilter.addAction(LocalBroadcastActions.DeleteMoment.toString());
        intentFilter.addAction(LocalBroadcastActions.StartTrip.toString());
        intentFilter.addAction(LocalBroadcastActions.DeleteTrip.toString());
        intentFilter.addAction(LocalBroadcastActions.FollowFishingWater.toString());
        intentFilter.addAction(LocalBroadcastActions.UnfollowFishingWater.toString());
        // Registered through the application-wide manager and paired with the unregister in
        // onDetach, so updates arrive even while the view is paused or destroyed.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        mAdapter.setCommentButtonsClickListener(mCommentButtonsClickListener);
        mAdapter.setShareButtonClickListener(mShareButtonClickListener);
        // Must be set before onViewCreated, whose reloadRemoteData sends this id.
        mFishingWaterId = getArguments().getInt(KEY_FISHING_WATER_ID);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(android.R.color.white));

        // The map is built in code because it becomes a list header rather than part of the
        // layout.
        mFishingWaterDetailsMapView = new FishingWaterDetailsMapView(inflater.getContext());

        int width = getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px wide screen gives a 540 px tall map.
        int height = (int) (width * 0.5); // 50%, or half, of the width of the screen
        mFishingWaterDetailsMapView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        // Measured and laid out by hand before it is in any view tree, so it has a size from the
        // start.
        mFishingWaterDetailsMapView.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
        mFishingWaterDetailsMapView.layout(0, 0, mFishingWaterDetailsMapView.getMeasuredWidth(), mFishingWaterDetailsMapView.getMeasuredHeight());

        // The map's lifecycle is forwarded by hand; null means no saved map state is restored.
        mFishingWaterDetailsMapView.onCreate(null);

        MapsHelper.applyMapsFixIfNecessary(mFishingWaterDetailsMapView);

        mMapStandInView = new View(inflater.getContext());

        // Initialises the Maps API for the later map calls, such as the map type and centring.
        MapsInitializer.initialize(inflater.getContext());

        mFollowersCountView = new FollowersCountView(inflater.getContext());

        return view;
    }

    @Override
    public void onResume() {

        // Added here and removed in onPause, so the map holds a single followers view at a time.
        mFishingWaterDetailsMapView.addView(mFollowersCountView);

        mFishingWaterDetailsMapView.resume();
        mFishingWaterDetailsMapView.getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        // First resume: the header is added before setListAdapter, as older ListView versions
        // accept headers only before an adapter is set.
        if(getListAdapter() == null) {
            getListView().addHeaderView(mFishingWaterDetailsMapView);
            setListAdapter(mAdapter);
        } else {
            getListView().removeHeaderView(mMapStandInView);
            getListView().addHeaderView(mFishingWaterDetailsMapView);
        }

        mFollowersCountView.setOnClickListener(mFollowersClickListener);

        int paddingRight = (int)getResources().getDimension(R.dimen.zenretia_margin_big);
        int paddingBottom = (int)getResources().getDimension(R.dimen.zenretia_margin_small);

        mFollowersCountView.setPadding(0, 0, paddingRight, paddingBottom);

        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        mMapStandInView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mFishingWaterDetailsMapView.getHeight()));
        mMapStandInView.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
        mMapStandInView.layout(0, 0, mMapStandInView.getMeasuredWidth(), mMapStandInView.getMeasuredHeight());

        super.onPause();
        mFishingWaterDetailsMapView.onPause();
        mFishingWaterDetailsMapView.removeView(mFollowersCountView);
        getListView().removeHeaderView(mFishingWaterDetailsMapView);
        getListView().addHeaderView(mMapStandInView);
        Log.i(TAG, "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
        // The map dies with the view; onCreateView builds a new one.
        mFishingWaterDetailsMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map's state goes into the same bundle as the fragment's.
        mFishingWaterDetailsMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mFishingWaterDetailsMapView.onLowMemory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
        // The first fetch runs once the view exists, because the callback writes into the map and
        // followers views.
        reloadRemoteData();
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onAttach.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // Dispatches on action. Every branch here first checks that the broadcast concerns
            // this water: by water id, by item id, or by membership in the loaded catches or
            // moments.
            if (intent.getAction().equals(LocalBroadcastActions.AddComment.toString())) {
                String itemType = intent.getStringExtra("itemType");
                // A missing extra reads as 0.
                int itemId = intent.getIntExtra("itemId", 0);
                if (itemId == mFishingWaterId && mFishingWaterDetailsModel != null) {
                    if (itemType != null && itemType.equals("fishingwater")) {
                        CommentModel comment = (CommentModel) intent.getSerializableExtra("comment");
                        // Appended in place without a refetch; only comments on items of type
                        // "fishingwater" with this id get here.
                        mFishingWaterDetailsModel.addComment(comment);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (intent.getAction().equals(LocalBroadcastActions.AddCatch.toString())) {
                int fishingWaterId = intent.getIntExtra("fishingWaterId", 0);
                if (fishingWaterId == mFishingWaterId) {
                    // Any catch added to this water triggers a full reload.
                    reloadRemoteData();
                }
            } else if (intent.getAction().equals(LocalBroadcastActions.DeleteCatch.toString())) {
                int catchId = intent.getIntExtra("catchId", 0);
                // Only positive ids are handled, and only if the catch is among the latest catches
                // held; example: catchId 17 with held ids 12 and 17 reloads once, and break stops
                // further scanning.
                if (catchId > 0 && mFishingWaterDetailsModel != null) {
                    List<CatchesListItemModel> list = mFishingWaterDetailsModel.getLatestCatches();
                    for (CatchesListItemModel item : list) {
                        if (item.getId() == catchId) {
                            reloadRemoteData();
                            break;
                        }
                    }
                }
            } else if (intent.getAction().equals(LocalBroadcastActions.AddMoment.toString())) {
                int fishingWaterId = intent.getIntExtra("fishingWaterId", 0);
                if (fishingWaterId == mFishingWaterId) {
                    reloadRemoteData();
                }
            } else if (intent.getAction().equals(LocalBroadcastActions.DeleteMoment.toString())) {
                final int momentId = intent.getIntExtra("momentId", 0);
                // Same rule as for deleted catches, applied to the loaded moments.
                if (momentId > 0 && mFishingWaterDetailsModel != null) {
                    List<MomentsListItemModel> list = mFishingWaterDetailsModel.getMoments();
                    for (MomentsListItemModel item : list) {
                        if (item.getId() == momentId) {
                            reloadRemoteData();
                            break;
                        }
                    }
                }
            } else if (intent.getAction().equals(LocalBroadcastActions.StartTrip.toString())) {
                int fishingWaterId = intent.getIntExtra("fishingWaterId", 0);
                if (fishingWaterId == mFishingWaterId) {
                    reloadRemoteData();
                }
            } else if (intent.getAction().equals(LocalBroadcastActions.FollowFishingWater.toString())) {
                int fishingWaterId = intent.getIntExtra("fishingWaterId", 0);
                if (fishingWaterId == mFishingWaterId && mFishingWaterDetailsModel != null) {
                    // The follow state is flipped locally and redrawn, with no refetch.
                    mFishingWaterDetailsModel.setFollowing(true);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals(LocalBroadcastActions.UnfollowFishingWater.toString())) {
                int fishingWaterId = intent.getIntExtra("fishingWaterId", 0);
                if (fishingWaterId == mFishingWaterId && mFishingWaterDetailsModel != null) {
                    mFishingWaterDetailsModel.setFollowing(false);
                    mAdapter.notifyDataSetChanged();
                }
            }

        };
    };

    /**
     * Sends the parameters in the order username, password, water id. Every successful answer
     * replaces the whole model and also restarts the marker load.
     */
    protected void reloadRemoteData() {

        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] params = {connector.getUsername(), connector.getPassword(), mFishingWaterId};

        connector.execAsyncMethod("dolphin.fishingwater", params, new Connector.Callback() {

            @SuppressWarnings("unchecked")
            @Override
            public void callFinished(Object object) {
                // The answer can come after the fragment has been detached; it is then dropped.
                if (getActivity() != null) {

                    // Markers load in parallel, started before this answer is parsed.
                    reloadMapMarkers();

                    Map<String, Object> map = (Map<String, Object>) object;
                    Log.d(TAG, "FishingWaterDetails: " + map.toString());

                    // Replaced, not merged: local edits made by broadcasts give way to the
                    // server's state.
                    mFishingWaterDetailsModel = FishingWaterDetailsModel.parseFishingWaterDetailsObject(map);

                    if(getActivity() != null) {
                        getActivity().setTitle(mFishingWaterDetailsModel.getName());
                    }

                    // The map is centred only when the model has a location; otherwise it keeps
                    // its current view.
                    if (mFishingWaterDetailsModel.hasLocation()) {
                        mFishingWaterDetailsMapView.setMapCenter(mFishingWaterDetailsModel.getLat(), mFishingWaterDetailsModel.getLng(), false);
                    }

                    // TextUtils.isEmpty treats null and "" alike, so both hide the share button.
                    if(TextUtils.isEmpty(mFishingWaterDetailsModel.getShareUrl())) {
                        mAdapter.setShareVisibility(View.GONE);
                    }
                    else {
                        mAdapter.setShareVisibility(View.VISIBLE);
                    }

                    mAdapter.setFishingWaterDetailsModel(mFishingWaterDetailsModel);

                    mFollowersCountView.setCount(mFishingWaterDetailsModel.getTotalFollowersCount());
                }
            }

            @Override
            public void callFailed(Exception exception) {
            }
        }, getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // List positions count header rows; with the one map header, tapping position 3 reads
        // adapter item 2.
        FishingWaterDetailsBaseListModel item = mAdapter.getItem(position-getListView().getHeaderViewsCount());
        // A routable URL takes priority; the bait screen is opened only when the URL is empty.
        if (!TextUtils.isEmpty(item.getRoutableUrl())) {
            try {
                RoutableHelper.open(item.getRoutableUrl(), getActivity());

            } catch (Router.RouteNotFoundException e) {
                // An unknown route is logged and the tap ignored.
                Log.w(TAG, e);
            }
        }
        else if (item.getType() == FishingWaterDetailsBaseListModel.Type.Bait) {
            BaitProductModel product = (BaitProductModel) item.getModel();
            Intent intent = BaitDetailsActivity.baitDetailsIntent(getActivity(), product.getId(), product.getProductGroupId(), product.isColor(), product.getName());
            startActivity(intent);
        }
    }

    /**
     * Converts dp to pixels with rounding; example: 75 at density 1.5 gives 112.5 + 0.5 = 113.
     */
    public int getDip(Context context, int width) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (width * scale + 0.5f);
    }
}
