/*
 * Pages through the anglers who follow one fishing water, PAGE_SIZE at a time, and appends each
 * batch to mPages. The constructor starts the first request. getItem asks for the next batch as
 * reads near the end of the list, and the callback parses the rows. An empty batch ends paging,
 * and both the success and failure paths call finishedLoading. hasMoreItems, loading and page come
 * from the paged base class.
 */
package com.zenretia.app.anglers.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.providers.ZenreTiaPagedProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AnglersFollowingFishingWaterProvider extends ZenreTiaPagedProvider {
    private static final int PAGE_SIZE = 10;
    private static final String TAG = AnglersFollowingFishingWaterProvider.class.getName();
    private List<AnglersListModel> mPages;
    private int mFishWaterId;

    public AnglersFollowingFishingWaterProvider(Context context, int fishWaterId) {
        super(context);
        mFishWaterId = fishWaterId;
        mPages = new ArrayList<>();
        load();
    }

    @Override
    public Object getItem(int position) {
        // Prefetches ahead of the end: with 20 items loaded, position 10 gives 10 + 10 >= 20 and
        // triggers a load, while position 9 does not. The loading check keeps a second request
        // from starting while one is still in flight.
        if(hasMoreItems && !loading && position + PAGE_SIZE >= numberOfItems())
            load();
        return mPages.get(position);
    }

    @Override
    public int numberOfItems() {
        return mPages.size();
    }

    @Override
    public void load() {
        super.load();
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // Arguments are positional: credentials, the water id, then the page and page size.
        Object[] argvs = {
                connector.getUsername(),
                connector.getPassword(),
                mFishWaterId,
                page,
                PAGE_SIZE
        };
        Log.d(TAG, Arrays.toString(new Object[]{connector.getUsername(), mFishWaterId, page, PAGE_SIZE}));
        connector.execAsyncMethod("dolphin.getFishingwaterFollowers", argvs, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Object[] pages = (Object[])result;
                Log.d(TAG, "Anglers->Followers: " + Arrays.toString(pages));
                for(Object object : pages) {
                    Map<String,Object> page = (Map<String,Object>) object;
                    mPages.add(AnglersListModel.parse(page));
                }
                // Only an empty batch stops paging, so a short batch of, say, 3 rows still allows
                // one more request.
                if(pages.length == 0)
                    hasMoreItems = false;
                finishedLoading();
            }

            @Override
            public void callFailed(Exception ex) {
                // A failure leaves hasMoreItems as it was, so a later getItem near the end can try
                // again.
                finishedLoading();
            }
        },context, false);
    }
}
