/*
 * Keeps a paged activity feed fetched through the connector's "dolphin.getActivityFeed" call and
 * presents it as one flat list of day headers, each followed by that day's activities. The
 * constructor requests the first page right away. loadOlder appends records older than the last
 * one, and loadNewer prepends records newer than the first. After every successful response the
 * day groups in mDates are rebuilt from mActivities, so getItem and numberOfItems, which read both
 * lists together, stay consistent. mHasMoreItems turns false once a request for older records
 * comes back empty.
 */
package com.zenretia.app.activity.old.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.activity.old.models.ActivityDateModel;
import com.zenretia.app.activity.old.models.ActivityListModel;
import com.zenretia.app.base.helpers.ArraysHelper;
import com.zenretia.app.base.helpers.DateHelper;
import com.zenretia.app.base.interfaces.PullToRefreshComplete;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@Deprecated
public class ActivityProvider extends ZenreTiaProvider {

    /**
     * Ordered newest first: newer pages are inserted at index 0 and older pages appended, so index
     * 0 is the newest record and the last index is the oldest.
     */
    private List<ActivityListModel> mActivities;
    /**
     * Derived from mActivities by createDayHeaders and never edited elsewhere, so each activity
     * belongs to exactly one date group.
     */
    private List<ActivityDateModel> mDates;
    /**
     * Sent with every feed request; the one-argument constructor sets it to 0.
     */
    private int mFishingTripId;

    private boolean mHasMoreItems;
    private static final String FROM = "from";
    private static final String TO = "to";

    private static final String TAG = ActivityProvider.class.getName();

    public ActivityProvider(Context context) {
        this(context, 0);
    }

    /**
     * All lists are created before loadOlder runs, because requestData reads mActivities to build
     * its request.
     */
    public ActivityProvider(Context context, int fishingTripId) {
        super(context);

        mActivities = new ArrayList<>();
        mDates = new ArrayList<>();
        mFishingTripId = fishingTripId;
        mHasMoreItems = true;

        loadOlder(null);
    }

    /**
     * Walks the date groups, where each group takes one header slot plus one slot per activity.
     * With groups of 2 and 3 activities, index 3 becomes 3-2-1=0 in the second group and returns
     * its header, and index 4 becomes 1 and returns that group's first activity. An index past the
     * last slot returns null.
     */
    public Object getItem(int index) {
        Object result = null;

        for (ActivityDateModel activityDate : mDates) {

            // If index is larger than the number of activities in activityDate.activities, instead of cycling through the activities,
            // just subtract the number of activities from index, "the number of activities +1" to account for header
            if (index > activityDate.getActivities().size()) {

                index = index - activityDate.getActivities().size() - 1;

                // Continue to the next item in the dates array
                continue;
            }

            // The index is within this activityDate
            if (index == 0) {
                result = activityDate;
            } else {
                result = activityDate.getActivities().get(index - 1);
            }
            break;
        }

        return result;
    }

    /**
     * Counts one slot per activity plus one header per date group, which matches the layout
     * getItem walks.
     */
    public int numberOfItems() {
        return mActivities.size() + mDates.size();
    }

    public boolean hasMoreItems() {
        return mHasMoreItems;
    }

    /**
     * With no record to anchor on, the current date and time is used, so an empty feed starts from
     * now.
     */
    public String getFrom(ActivityListModel from) {
        return from != null ? from.getDatetime() : DateHelper.getCurrentDateAndTime();
    }

    /**
     * An empty feed has no newest record to anchor on, so it falls back to loading backward from
     * the current time.
     */
    public void loadNewer(final PullToRefreshComplete listener) {
        super.load();

        if (mActivities.size() > 0) {
            requestData(getFrom(mActivities.get(0)), FROM, listener);
        } else {
            loadOlder(listener);
        }
    }

    public void loadOlder(final PullToRefreshComplete listener) {
        super.load();

        final ActivityListModel from = mActivities.size() > 0 ? mActivities.get(mActivities.size() - 1) : null;
        requestData(getFrom(from), TO, listener);
    }

    /**
     * Requests a page of 25 records before (TO) or after (FROM) the given datetime. The last
     * argument to execAsyncMethod is whether the feed is still empty.
     */
    private void requestData(String lastItem, final String itemOrder, final PullToRefreshComplete listener) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] params = new Object[]{connector.getUsername(), connector.getPassword(), lastItem, itemOrder, 25, mFishingTripId};

        connector.execAsyncMethod("dolphin.getActivityFeed", params, new Connector.Callback() {
            @Override
            public void callFinished(Object object) {

                Log.d(TAG, "dolphin.getActivityFeed result: " + object.toString());

                Object[] result = (Object[]) object;
                Log.d(TAG, "Activities: " + Arrays.toString(result));

                // Newer items are prepended one by one, so reverse them first to keep their order
                if (itemOrder.equals(FROM)) {
                    ArraysHelper.reverse(result);
                }

                for (Object item : result) {
                    Log.d(TAG, "Object: " + item.toString());
                    Map<String, Object> activityMap = (Map<String, Object>) item;
                    ActivityListModel activityListModel = ActivityListModel.parseItem(activityMap);
                    if (itemOrder.equals(FROM)) {
                        mActivities.add(0, activityListModel);
                    } else {
                        mActivities.add(activityListModel);
                    }
                }

                // Only an empty page of older records ends paging; an empty refresh for newer
                // records leaves mHasMoreItems as it was.
                if (result.length == 0 && itemOrder.equals(TO)) {
                    mHasMoreItems = false;
                }

                createDayHeaders();

                finishedLoading();

                if (listener != null)
                    listener.onLoadingCompleted();
            }

            // On failure, mActivities, mDates and mHasMoreItems stay unchanged, and
            // finishedLoading is not called; only the listener is told loading ended.
            @Override
            public void callFailed(Exception exception) {

                if (listener != null)
                    listener.onLoadingCompleted();
            }
        }, context, mActivities.size() == 0);
    }

    /**
     * Groups runs of adjacent activities that share a date. This relies on mActivities being
     * sorted by date; two separated runs with the same date would each get their own header.
     */
    private void createDayHeaders() {
        mDates.clear();
        // Extract all days from the activities

        ActivityDateModel currentDay = null;
        for (ActivityListModel activity : mActivities) {

            // If there's no currentDay, or if activity's date doesn't match current day's date, create a new currentDate
            if (currentDay == null || !activity.getDate().equals(currentDay.getDate())) {
                currentDay = new ActivityDateModel(activity.getDate());
                mDates.add(currentDay);
            }

            // Add activity to currentDay's activity array
            currentDay.addActivity(activity);
        }
    }
}
