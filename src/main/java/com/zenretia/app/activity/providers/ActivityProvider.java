/*
 * Keeps the activity feed as one ordered list of parsed activity models and fills it page by page
 * through the remote "dolphin.getActivity" call. Construction starts the first older-page fetch at
 * once. getItem triggers further older pages as the reader nears the end, and loadNewer adds fresh
 * items at the front. Each request is anchored on a timestamp from getFrom and runs through
 * requestData, whose callback updates the list and the inherited paging flags. addComment and
 * updateLikes change models already in the list in place.
 */
package com.zenretia.app.activity.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.activity.models.ActivityTripItemListModel;
import com.zenretia.app.activity.models.BaseActivityListModel;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.helpers.ArraysHelper;
import com.zenretia.app.base.interfaces.PullToRefreshComplete;
import com.zenretia.app.base.providers.ZenreTiaPagedProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.comments.models.CommentModel;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ActivityProvider extends ZenreTiaPagedProvider {

    /**
     * How many items before the end of the list getItem starts fetching the next older page.
     */
    private static final int PRELOADING_DISTANCE = 3;

    private static final String TO = "to";

    private static final String FROM = "from";

    private static final String TAG = ActivityProvider.class.getName();

    /**
     * Holds the newest activities at index 0 and the oldest at the end; loadNewer reads the first
     * entry and loadOlder reads the last.
     */
    private List<BaseActivityListModel> mActivities = new ArrayList<BaseActivityListModel>();

    private int mFishingTripId;

    public ActivityProvider(Context c) {
        this(c, 0);
    }

    public ActivityProvider(Context c, int fishingTripId) {
        super(c);

        mFishingTripId = fishingTripId;

        // With an empty list this anchors on the current time, so the first page is the most
        // recent one.
        loadOlder(null);
    }

    @Override
    public Object getItem(int position) {
        // Preloads when the requested row is near the end. With 20 items, position 17 gives 17 + 3
        // >= 20, so a fetch starts. It is skipped while the inherited loading flag is set or no
        // older items remain.
        if (hasMoreItems && !loading && position + PRELOADING_DISTANCE >= numberOfItems())
            loadOlder(null);

        return mActivities.get(position);
    }

    @Override
    public int numberOfItems() {
        return mActivities.size();
    }

    public boolean hasMoreItems() {
        return this.hasMoreItems;
    }

    /**
     * Picks the timestamp a request is anchored on. With no reference item it uses the current
     * time in seconds plus 5. Otherwise it uses the item's timestamp. For a trip item, which spans
     * a time range, it uses the range's maximum when fetching newer items and its minimum when
     * fetching older ones.
     */
    public int getFrom(BaseActivityListModel from, boolean newer) {
        int result = (int)(new Date().getTime() / 1000) + 5;
        if (from != null) {
            result = from.getTimestamp();
            if (from instanceof ActivityTripItemListModel) {
                if (newer)
                    result = ((ActivityTripItemListModel)from).getMaxTimestamp();
                else
                    result = ((ActivityTripItemListModel) from).getMinTimestamp();
            }
        }
        return result;
    }

    public void loadNewer(final PullToRefreshComplete callback) {
        super.load();

        final String itemOrder = FROM;
        // An empty list has no newest item to anchor on, so it falls back to an older-page load
        // from now.
        if (mActivities.size() > 0) {
            int from = getFrom(mActivities.get(0), true);
            requestData(from, itemOrder, callback);
        } else
            loadOlder(callback);
    }

    public void loadOlder(final PullToRefreshComplete callback) {
        super.load();

        final String itemOrder = TO;
        BaseActivityListModel lastActivity = null;
        if (mActivities.size() > 0) {
            lastActivity = mActivities.get(mActivities.size() - 1);
        }
        int from = getFrom(lastActivity, false);
        requestData(from, itemOrder, callback);
    }

    /**
     * Sends the credentials, the anchor timestamp and the direction ("from" for newer, "to" for
     * older) to the server, then merges the returned maps into mActivities.
     */
    private void requestData(int from, final String itemOrder,final PullToRefreshComplete callback) {
        Connector conn = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] args = new Object[] { conn.getUsername(), conn.getPassword(), from, itemOrder };


        conn.execAsyncMethod("dolphin.getActivity", args, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getActivity result: " + result.toString());

                Object[] activitiesResult = (Object[])result;
                Log.d(TAG, "Activities: " + Arrays.toString(activitiesResult));

                // Newer results are reversed and then each one is inserted at index 0. Results
                // a,b,c become c,b,a and are inserted as c, then b, then a, so the list starts
                // a,b,c and the server's order is kept ahead of the old items.
                if (itemOrder.equals(FROM))
                    ArraysHelper.reverse(activitiesResult);

                for (Object item : activitiesResult) {
                    Log.d(TAG, "Object: " + item.toString());

                    Map<String, Object> map = (Map<String, Object>) item;
                    BaseActivityListModel activity = null;
                    // An item that fails to parse is logged and skipped, so the rest of the page
                    // still loads.
                    try {
                        activity = BaseActivityListModel.parseItem(map);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }

                    if (activity != null) {
                        if (itemOrder.equals(FROM))
                            ActivityProvider.this.mActivities.add(0, activity);
                        else
                            ActivityProvider.this.mActivities.add(activity);
                    }
                }

                // Only an empty older page ends paging; an empty newer page leaves hasMoreItems as
                // it was.
                if (activitiesResult.length == 0 && itemOrder.equals(TO))
                    hasMoreItems = false;

                finishedLoading();

                if (callback != null)
                    callback.onLoadingCompleted();
            }

            @Override
            public void callFailed(Exception exception) {
                // Failure still clears the loading state and notifies the caller, so a
                // pull-to-refresh spinner does not hang.
                finishedLoading();

                if (callback != null)
                    callback.onLoadingCompleted();
            }
        }, this.context, false);
    }

    /**
     * Finds the first activity whose type string and id both match, appends the comment and raises
     * its count by one. If nothing matches, nothing changes.
     */
    public void addComment(String type, int id, CommentModel comment) {
        for (BaseActivityListModel activity : this.mActivities) {
            if (activity.getType().getStringValue().equals(type) && activity.getId() == id) {
                activity.getComment().getComments().add(comment);
                activity.getComment().setCount(activity.getComment().getCount() + 1);
                break;
            }
        }
    }

    /**
     * Replaces the like data of the first activity matching type and id with the given values; it
     * does not add to the old counts.
     */
    public void updateLikes(String type, int id, int numberOfLikes, boolean isLiked, List<AnglersListModel> likesUserNames) {
        for (BaseActivityListModel activity : this.mActivities) {
            if (activity.getType().getStringValue().equals(type) && activity.getId() == id) {
                activity.getLike().setLikesUsers(likesUserNames);
                activity.getLike().setLikes(numberOfLikes);
                activity.getLike().setLiked(isLiked);
                break;
            }
        }
    }
}
