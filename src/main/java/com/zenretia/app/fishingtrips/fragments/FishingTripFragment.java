/*
 * Shows one fishing trip as tabbed pages that are built from a single remote call. onCreate reads
 * the trip id and creates an empty pager adapter, and the fetch fills it. The callback adds tabs
 * in a fixed order: activity, map (only with header_map), data (only with header_data or
 * header_graphs), catches, moments and comments. It then notifies the tabs once. The same response
 * also sets the activity title and the ownership flag. While attached, the fragment finishes its
 * activity when a DeleteTrip local broadcast names this trip.
 */
package com.zenretia.app.fishingtrips.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.activity.old.fragments.ActivityFragment;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaTabFragment;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.catches.enums.CatchesSortEnum;
import com.zenretia.app.catches.fragments.CatchesListFragment;
import com.zenretia.app.comments.fragments.FishingTripCommentsFragment;
import com.zenretia.app.fishingtrips.adapters.FishingTripPagerAdapter;
import com.zenretia.app.fishingtrips.models.FishingTripMapItemModel;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.moments.fragments.MomentsListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FishingTripFragment extends ZenreTiaTabFragment {
    private static final String TAG = FishingTripFragment.class.getSimpleName();

    /** Pager adapter, providing views for all fragments */
    private FishingTripPagerAdapter mAdapter;

    /** Fishing trip id */
    private int mFishingTripId;

    /** Does the user own this models */
    protected boolean mIsOwner;

    /**
     * NewInstance creator
     * @param fishingTripId the fishing trip id
     * @return the fishing trip fragment
     */
    public static FishingTripFragment newInstance(int fishingTripId) {
        FishingTripFragment fragment = new FishingTripFragment();

        Bundle args = new Bundle();
        // The key "fishingTripId" must match the one read back in onCreate.
        args.putInt("fishingTripId", fishingTripId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Called when the fragment is created
     * @param savedInstanceState the saved instance state of the fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFishingTripId = getArguments().getInt("fishingTripId");
        mAdapter = new FishingTripPagerAdapter(getChildFragmentManager());
        setAdapter(mAdapter);

        // The fetch runs only when the adapter has no pages yet, because the callback is what adds
        // every page.
        if (mAdapter.getCount() == 0) {
            reloadRemoteData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The receiver is registered here and unregistered in onDetach, so it only acts while the
        // fragment has an activity to finish.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.DeleteTrip.toString());

        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);

        super.onDetach();
    }

    /**
     * This stays false until the fetch finishes and the owner id matches, and it also stays false
     * if the fetch fails or the owner lookup throws.
     */
    public boolean isOwner() { return mIsOwner; }

    /**
     * Reload remote data for this fragment
     */
    protected void reloadRemoteData() {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // Parameters go in the order username, password, trip id.
        Object[] aParams = {connector.getUsername(), connector.getPassword(), mFishingTripId};

        Log.d(TAG, "Params: " + mFishingTripId);

        connector.execAsyncMethod("dolphin.getFishingTrip", aParams, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getFishingTrip result: " + result.toString());

                // The result can arrive after the fragment is removed, and getString and
                // getActivity below need an attached fragment, so it returns without adding any
                // tabs.
                if (!FishingTripFragment.this.isAdded()) return;

                // The activity tab is always added first, whatever sections the response holds.
                mAdapter.addFragment(ActivityFragment.newInstance(mFishingTripId), getString(R.string.zenretia_activity));

                // The response is treated as section name to section map, where each section keeps
                // its content under "data".
                @SuppressWarnings("unchecked")
                Map<String, Map<String, Object>> dataMap =
                        (Map<String, Map<String, Object>>) result;

                // Map
                if (dataMap.containsKey("header_map") && dataMap.get("header_map") != null) {
                    FishingTripMapFragment mapFragment = new FishingTripMapFragment();
                    @SuppressWarnings("unchecked")
                    Map<String, Map<String, Object>> mapMap = (Map<String, Map<String, Object>>) dataMap.get("header_map").get("data");
                    // The centre coordinates come from the "value" entries of lat and lng, read as
                    // strings and parsed to float; this block has no try around it.
                    float centerLat = Float.parseFloat(mapMap.get("lat").get("value").toString());
                    float centerLng = Float.parseFloat(mapMap.get("lng").get("value").toString());
                    // The "map" value is expected to be an Object array of item maps.
                    Object[] array = (Object[]) mapMap.get("map").get("value");
                    List<FishingTripMapItemModel> list = new ArrayList<FishingTripMapItemModel>(array.length);
                    for (Object o : array) {
                        Map<String, Object> map = (Map<String, Object>) o;
                        FishingTripMapItemModel item = FishingTripMapItemModel.parseObject(map);
                        // Items that parseObject rejects are skipped, so the list can be shorter
                        // than the array.
                        if (item == null) continue;
                        list.add(item);
                    }
                    // If the map fragment has no map yet, setModels keeps the list and
                    // onViewCreated draws it later.
                    mapFragment.setMapCenter(centerLat, centerLng);
                    mapFragment.setModels(list);
                    mAdapter.addFragment(mapFragment, getString(R.string.zenretia_map));
                }

                // Trip Data
                if (dataMap.containsKey("header_data") && dataMap.get("header_data") != null) {
                    // Any exception in the title or owner lookup is swallowed, so the title stays
                    // as it was and mIsOwner stays false.
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, Map<String, Object>> trip = (Map<String, Map<String, Object>>) dataMap.get("header_data").get("data");

                        // Get the trip name / date
                        if (trip.containsKey("Location") && trip.get("Location") != null) {
                            Object location = trip.get("Location").get("value");
                            // A null or empty location leaves the activity title unchanged.
                            if (location != null && !"".equals(location.toString())) {
                                getActivity().setTitle(location.toString());
                            }
                        }

                        // The owner id is parsed from the owner entry's "edit" field, so for
                        // example "42" becomes 42 and is compared with the logged-in user's id.
                        int ownerId = Integer.parseInt(trip.get("owner").get("edit").toString());

                        // The options menu is invalidated so it is rebuilt now that ownership is
                        // known; this cast requires the host activity to be a ZenreTiaActivity.
                        if (ownerId == connector.getUserId()) {
                            mIsOwner = true;
                            ((ZenreTiaActivity)getActivity()).supportInvalidateOptionsMenu();
                        }
                    }
                    catch (Exception e) {}
                }

                // Trip Details
                HashMap<String, Map<String, Object>> details = new HashMap<String, Map<String, Object>>();

                // Only sections that are present and non-null are copied, and a HashMap is used
                // because the details fragment stores it as a Serializable argument.
                if (dataMap.containsKey("header_data") && dataMap.get("header_data") != null) {
                    details.put("header_data", dataMap.get("header_data"));
                }
                if (dataMap.containsKey("header_graphs") && dataMap.get("header_graphs") != null) {
                    details.put("header_graphs", dataMap.get("header_graphs"));
                }

                // The data tab appears only when at least one of the two sections exists; its
                // title is a literal, not a string resource.
                if (!details.isEmpty()) {
                    FishingTripDetailsFragment detailsFragment = FishingTripDetailsFragment.newInstance(mFishingTripId, details);
                    mAdapter.addFragment(detailsFragment, "Data");
                }

                // Trip Catches
                CatchesListFragment catchesFragment = CatchesListFragment.newInstanceWithTrip(CatchesSortEnum.Date,
                        mFishingTripId);
                // The catches tab lists this trip's catches sorted by date.
                mAdapter.addFragment(catchesFragment, getString(R.string.zenretia_catches));

                // Trip Moments
                MomentsListFragment momentsFragment = MomentsListFragment.newInstance(mFishingTripId);
                mAdapter.addFragment(momentsFragment, getString(R.string.zenretia_moments));

                // Trip Comments
                FishingTripCommentsFragment commentsFragment = FishingTripCommentsFragment.newInstance(mFishingTripId);
                mAdapter.addFragment(commentsFragment, getString(R.string.zenretia_comments));

                // The tabs are notified once, after every page has been added.
                notifyTabsChanged();
            }

            // On failure no pages are added, so the adapter stays empty.
            @Override
            public void callFailed(Exception exception) {
                // Nothing to do on failure
            }
        }, getActivity());
    }

    /** Broadcast receiver, finishes the activity when this trip is deleted */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a tripId extra reads as 0, so it only matches a trip whose id is
            // 0.
            int intentTripId = intent.getIntExtra("tripId", 0);

            if (intentTripId == mFishingTripId) {
                // Finishes the host activity because the trip it shows was deleted.
                getActivity().finish();
            }
        }
    };
}
