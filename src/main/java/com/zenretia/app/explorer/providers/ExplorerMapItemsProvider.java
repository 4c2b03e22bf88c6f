package com.zenretia.app.explorer.providers;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.explorer.interfaces.ExplorerMapItemsProviderCallbackInterface;
import com.zenretia.app.explorer.models.ExplorerFilter;
import com.zenretia.app.log.models.FishingWaterModel;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides and holds markers for the explorer to show.
 * Currently this only contains fishing waters.
 *
 * Uses a LRU cache to prohibit too much data to be cached and consume all memory.
 */
public class ExplorerMapItemsProvider {

    private static final String TAG = ExplorerMapItemsProvider.class.getSimpleName();
    /**
     * Oldest-used waters are evicted past 50 entries, so the cache never holds more than 50.
     */
    private static final int MAX_NUMBER_OF_FISHING_WATERS = 50;

    private LruCache<Integer, FishingWaterModel> mFishingWaters;
    private ExplorerFilter mFilter;
    private Context mContext;

    /**
     * Creates a provider with an empty filter.
     */
    public ExplorerMapItemsProvider(Context context) {
        this(context, new ExplorerFilter());
    }

    /**
     * Creates a provider with the given filter.
     */
    public ExplorerMapItemsProvider(Context context, ExplorerFilter filter) {
        mContext = context;
        mFishingWaters = new LruCache<>(MAX_NUMBER_OF_FISHING_WATERS);
        mFilter = filter;
    }

    /**
     * Set a new filter manually
     */
    public void setFilter(ExplorerFilter filter) {
        mFilter = filter;
    }

    /**
     * Remove all cached items
     */
    public void clear() {
        mFishingWaters.evictAll();
    }

    /**
     * Usage: obtain all the cached items
     */
    public Map<Integer, FishingWaterModel> getFishingWatersMap() {
        return mFishingWaters.snapshot();
    }

    /**
     * Usage: obtain all the cached items
     */
    public List<FishingWaterModel> getFishingWatersList() {
        List<FishingWaterModel> fishingWaterModelsList = new ArrayList<>();
        fishingWaterModelsList.addAll(mFishingWaters.snapshot().values());
        return fishingWaterModelsList;
    }

    /**
     * Loads the markers matching the current filter into the cache and notifies the listener.
     */
    public void load(final ExplorerMapItemsProviderCallbackInterface listener) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        // The filter map is read when the call is made, so a filter set afterwards does not affect
        // this request.
        Object[] aParams =  {connector.getUsername(), connector.getPassword(), mFilter.getFilterAsMap()};

        connector.execAsyncMethod("dolphin.explorer", aParams, new Connector.Callback() {
            @Override
            public void callFinished(Object obj) {

                @SuppressWarnings("unchecked")
                Object[] fishingWaters = (Object[]) ((Map)obj).get("fishingwaters");

                // A malformed entry is logged and skipped; the remaining entries are still cached.
                for (Object object : fishingWaters) {
                    try {
                        HashMap<String, Object> fishingWaterMap = (HashMap<String, Object>) object;
                        FishingWaterModel waterModel = FishingWaterModel.parse(fishingWaterMap);
                        mFishingWaters.put(waterModel.getId(), waterModel);
                    } catch (Exception exc) {
                        Log.w(TAG, "Cannot parse: " + object.toString());
                        Log.w(TAG, exc);
                    }
                }

                // Runs after every entry is processed, even when none could be parsed.
                if (listener != null) { listener.onExplorerMapItemsLoaded(); }
            }

            @Override
            public void callFailed(Exception e) {
                // The listener is not notified on failure.
                Log.w(TAG, e);
            }
        }, mContext, false);
    }

}
