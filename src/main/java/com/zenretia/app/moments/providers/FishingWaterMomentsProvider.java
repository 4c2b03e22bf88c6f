/*
 * Loads the moments of one fishing water through an asynchronous remote call and keeps them in a
 * list that getItem and numberOfItems read by position. The constructor stores the id, creates the
 * list and starts the first load at once. Each load sends a start point, which is the last loaded
 * item's date and time, or the current date and time while the list is empty. On success the
 * callback appends the parsed results and calls finishedLoading. On failure it calls
 * finishedLoading without changing the list.
 */
package com.zenretia.app.moments.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.helpers.DateHelper;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.moments.models.MomentsListItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FishingWaterMomentsProvider extends ZenreTiaProvider {
    private int mFishingWaterId;
    private List<MomentsListItemModel> moments;

    /**
     * The tag is taken from MomentsProvider, so this class's log lines appear under that class's
     * name.
     */
    private final static String TAG = MomentsProvider.class.getSimpleName();

    public FishingWaterMomentsProvider(Context context, int fishingWaterId) {
        super(context);

        mFishingWaterId = fishingWaterId;
        moments = new ArrayList<MomentsListItemModel>();
        // load runs inside the constructor, so the id and the list must be assigned before it.
        load();
    }

    @Override
    public MomentsListItemModel getItem(int position) {
        return moments.get(position);
    }

    @Override
    public int numberOfItems() {
        return moments.size();
    }

    @Override
    public void load() {
        super.load();
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        String from;
        // The start point is the last item's getDate and getTime joined by one space: a date D and
        // a time T give "D T".
        if (moments.size() > 0) {
            MomentsListItemModel item = moments.get(moments.size()-1);
            from = item.getDate() + " " + item.getTime();
        } else {
            from = DateHelper.getCurrentDateAndTime();
        }

        // Parameter order is username, password, water id, start point, then the literal "to". The
        // credentials sit at indexes 0 and 1, so the log below copies from index 2 onward.
        Object[] params = new Object[] {connector.getUsername(), connector.getPassword(), mFishingWaterId,
            from, "to"};

        // Credentials are left out of the log
        Log.d(TAG, "Request: " + Arrays.toString(Arrays.copyOfRange(params, 2, params.length)));
        connector.execAsyncMethod("dolphin.getFishingwaterMoments", params, new Connector.Callback() {

            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getFishingwaterMoments result: " + result.toString());
                // The result is cast to an array whose elements must be maps. The local array
                // shadows the field, so the field is reached through the qualified this.
                Object[] moments = (Object[]) result;
                Log.d(TAG, "Moments: " + Arrays.toString(moments));

                for (Object moment : moments) {
                    Map<String, Object> data = (Map<String, Object>) moment;
                    // Parsed items are appended, so items from earlier loads stay in front of the
                    // new ones.
                    FishingWaterMomentsProvider.this.moments.add(MomentsListItemModel.parseObject(data));
                }

                FishingWaterMomentsProvider.this.finishedLoading();

            }

            @Override
            public void callFailed(Exception ex) {
                // A failed call adds nothing but still calls finishedLoading, the same final step
                // as success.
                FishingWaterMomentsProvider.this.finishedLoading();

            }

        }, this.context, false);
    }

}
