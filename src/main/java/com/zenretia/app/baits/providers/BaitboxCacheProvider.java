/*
 * Keeps the user's baitbox product list in memory, restoring it from the cache and refreshing it
 * from the backend. loadFromBackend calls the remote method asynchronously with the connector's
 * user id and 0, and parses each returned map into a BaitboxProductModel. It saves the new list to
 * the cache, then replaces mBaits and reports loaded. A failed call or parse leaves the previous
 * list untouched and reports failed. hasItemsLoaded turns true once either path has set mBaits.
 */
package com.zenretia.app.baits.providers;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.base.helpers.CacheHelper;
import com.zenretia.app.base.interfaces.ZenreTiaStructureCallback;
import com.zenretia.app.base.providers.ZenreTiaCacheProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BaitboxCacheProvider extends ZenreTiaCacheProvider {
    /**
     * Used both as the remote method name and as the cache key, so the cached list and the backend
     * call stay paired.
     */
    private static final String METHOD = "dolphin.getProfileBaitbox";
    private List<BaitboxProductModel> mBaits;

    @Deprecated
    public List<BaitboxProductModel> getBaits() {
        return mBaits;
    }

    @Override
    protected void loadFromCache() {
        // The restored object is cast unchecked to the list type that loadFromBackend saves under
        // the same key; a null restore leaves hasItemsLoaded false.
        mBaits = (List<BaitboxProductModel>) CacheHelper.restoreFromCache(BaitboxCacheProvider.METHOD);
    }

    /* Fetch baits from backend */
    @Override
    public void loadFromBackend(final ZenreTiaStructureCallback callback) {
        Connector connector  = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] aParams     = new Object[]{connector.getUserId(), 0};
        connector.execAsyncMethod(METHOD, aParams, new Connector.Callback() {
                    @Override
                    public void callFinished(Object result) {
                        try {
                            // A result that is not an Object[] throws here and is routed to
                            // callback.failed by the catch below.
                            Object[] objects = (Object[]) result;

                            Log.d(METHOD, Arrays.toString(objects));

                            ArrayList<BaitboxProductModel> baits = new ArrayList<>();

                            for (Object object : objects) {
                                // A single entry that is not a map, or that fails to parse, aborts
                                // the whole batch, so neither the cache nor mBaits is changed.
                                baits.add(BaitboxProductModel.parse((Map<String, Object>) object));
                            }

                            CacheHelper.saveToCache(METHOD, baits);
                            mBaits = baits;
                            // The callback is optional; with null the call only refreshes the
                            // cache and mBaits.
                            if(callback != null) {
                                callback.loaded();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                            if(callback != null) {
                                callback.failed(e);
                            }
                        }
                    }

                    @Override
                    public void callFailed(Exception err) {
                        if(callback != null) {
                            callback.failed(err);
                        }
                    }
                }, ZenreTiaApplication.getApp(), false);
    }

    @Override
    protected boolean hasItemsLoaded() {
        // An empty list still counts as loaded; only a list that has never been set counts as not
        // loaded.
        return mBaits != null;
    }

    /* Callback for baitbox results */
    public interface BaitboxProviderCallback {
        /**
         * BaitboxProvider's category constructor treats a null result here as nothing to add.
         */
        void success(List<BaitboxProductModel> result);
        void failure(Exception error);
    }
}
