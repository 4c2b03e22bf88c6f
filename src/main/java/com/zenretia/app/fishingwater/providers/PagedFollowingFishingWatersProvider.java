/*
 * Serves a paged list of the fishing waters that one user follows, fetched with the remote method
 * "dolphin.getFollowingFishingwaters" through the app connector. The constructor starts the first
 * fetch. getItem starts the next one when the requested position is within five items of the end.
 * Each successful response is parsed and appended to one list, which backs both getItem and
 * numberOfItems. An empty response clears hasMoreItems, which stops further fetches, and
 * refreshData swaps in a fresh empty list after the base refresh.
 */
package com.zenretia.app.fishingwater.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.providers.ZenreTiaPagedProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsModel;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PagedFollowingFishingWatersProvider extends ZenreTiaPagedProvider
{
    //region Constants

    private static final String TAG = PagedFollowingFishingWatersProvider.class.getName();
    /**
     * How close to the end a request must be before getItem fetches the next page. For example,
     * with 20 items loaded, asking for position 15 gives 15 + 5 = 20, which is >= 20, so a load
     * starts.
     */
    private static final int PRELOADING_DISTANCE = 5;

    //endregion

    //region Variables

    private int mUserId;
    private List<FishingWaterDetailsModel> mFishingWaters;

    //endregion

    //region Constructor

    public PagedFollowingFishingWatersProvider(final Context context, final int userId)
    {
        super(context);

        mUserId = userId;
        // The list must exist before load() runs, because the callback appends to it.
        mFishingWaters = new ArrayList<>();

        // The first page is requested during construction, so the list starts filling
        // asynchronously.
        load();
    }

    //endregion

    //region Accessors

    @Override
    public Object getItem(final int position)
    {
        // A fetch starts only while more pages may exist and the base class's loading flag is
        // clear, so repeated scrolling near the end does not stack requests.
        if(hasMoreItems && !loading && (position + PRELOADING_DISTANCE) >= numberOfItems())
        {
            load();
        }

        // Returns from the items already loaded, even while a fetch is pending; a position beyond
        // the current size makes get throw IndexOutOfBoundsException.
        return mFishingWaters.get(position);
    }

    @Override
    public int numberOfItems()
    {
        return mFishingWaters.size();
    }

    //endregion

    //region Methods

    @Override
    public void load()
    {
        super.load();

        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        // The parameters are positional: credentials first, then the user whose followed waters
        // are wanted, then the base class's current page.
        final Object aParams[] = {
                connector.getUsername(),
                connector.getPassword(),
                mUserId,
                page
        };

        Log.d(TAG, Arrays.toString(new Object[] { mUserId, page }));


        // The call is asynchronous, and the callback appends to whichever list mFishingWaters
        // refers to when the result arrives.
        connector.execAsyncMethod("dolphin.getFollowingFishingwaters", aParams, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                // The result is cast to an array of maps, and each map is parsed into one
                // FishingWaterDetailsModel in response order.
                final Object[] objects = (Object[])result;
                Log.d(TAG, "FishingWaters: " + Arrays.toString(objects));

                for(Object object : objects)
                {
                    final Map<String, Object> map = (Map<String, Object>)object;
                    FishingWaterDetailsModel fishingWater = FishingWaterDetailsModel.parseFishingWaterDetailsObject(map);
                    mFishingWaters.add(fishingWater);
                }

                // An empty page is the only end signal; a non-empty page leaves hasMoreItems
                // unchanged.
                if(objects.length == 0)
                {
                    hasMoreItems = false;
                }

                // finishedLoading runs on both success and failure, so the loading guard in
                // getItem is released either way.
                finishedLoading();
            }

            @Override
            public void callFailed(Exception ex) {
                // A failure adds nothing and keeps hasMoreItems, so a later getItem near the end
                // can retry the fetch.
                finishedLoading();
            }
        }, super.context, false);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The list is replaced rather than cleared, and this happens after the base refresh has
        // run.
        mFishingWaters = new ArrayList<>();
    }
    //endregion
}
