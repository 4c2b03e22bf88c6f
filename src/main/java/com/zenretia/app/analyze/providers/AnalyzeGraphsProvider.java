/*
 * Keeps the list of analyze graph types, filled either from a local cache or from the server. One
 * method name serves both as the server method and as the cache key. A server response is parsed
 * into AnalyzeGraphModel items, written to the cache and then announced through the callback,
 * while parse or cast errors and request failures go to callback.failed. Empty or failed responses
 * are also tracked as analytics events.
 */
package com.zenretia.app.analyze.providers;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.analyze.models.AnalyzeGraphModel;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.CacheHelper;
import com.zenretia.app.base.interfaces.ZenreTiaStructureCallback;
import com.zenretia.app.base.providers.ZenreTiaCacheProvider;
import com.zenretia.app.login.models.Connector;

import java.util.HashMap;
import java.util.Map;

public class AnalyzeGraphsProvider extends ZenreTiaCacheProvider {

    // == Constants ==
    private static final String TAG = AnalyzeGraphsProvider.class.getSimpleName();
    private static final String METHOD = "dolphin.graphs";

    // == Members ==
    private AnalyzeGraphModel[] mAnalyzeItems;

    /**
     * Returns the shared array as last loaded, which is null until a cache or server load sets it.
     */
    @Deprecated
    public AnalyzeGraphModel[] getGraphs() {
        return mAnalyzeItems;
    }

    @Override
    protected void loadFromCache() {
        // Whatever the cache holds under METHOD is cast to the model array and replaces the
        // current items.
        mAnalyzeItems = (AnalyzeGraphModel[]) CacheHelper.restoreFromCache(METHOD);
    }

    @Override
    public void loadFromBackend(final ZenreTiaStructureCallback callback) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] aParams = new Object[]{connector.getUsername(), connector.getPassword()};

        connector.execAsyncMethod(METHOD, aParams, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                try {
                    Object[] resultLocal = (Object[]) result;
                    // An empty array is tracked but is still cached and reported as loaded,
                    // although hasItemsLoaded then returns false.
                    if (resultLocal.length == 0) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Reason", "The graph items array had size zero");
                        AnalyticsHelper.track(AnalyticsEvents.AnalyzerDebugInvalidResponse, params);
                    }
                    mAnalyzeItems = new AnalyzeGraphModel[resultLocal.length];
                    // Items keep server order. If any one entry fails its cast or parse, the whole
                    // response goes to the catch block.
                    for (int i = 0; i < mAnalyzeItems.length; i++) {
                        mAnalyzeItems[i] = AnalyzeGraphModel.parseItem((Map<String, String>) resultLocal[i]);
                    }
                    CacheHelper.saveToCache(METHOD, mAnalyzeItems);
                    if (callback != null) {
                        callback.loaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.failed(e);
                    }
                }
            }

            @Override
            public void callFailed(Exception ex) {
                // The exception message is added only when present, so the event always carries a
                // Reason.
                Map<String, String> params = new HashMap<>();
                params.put("Reason", "Request failed");
                if (ex != null && ex.getMessage() != null) {
                    params.put("Message", ex.getMessage());
                }
                AnalyticsHelper.track(AnalyticsEvents.AnalyzerDebugInvalidResponse, params);
                if (callback != null) {
                    callback.failed(ex);
                }
            }

        }, ZenreTiaApplication.getApp(), false);
    }

    /**
     * True only when there is at least one item; null and empty arrays both count as not loaded.
     */
    @Override
    protected boolean hasItemsLoaded() {
        return mAnalyzeItems != null && mAnalyzeItems.length > 0;
    }

    public interface AnalyzeGraphsProviderCallback {
        public void success(AnalyzeGraphModel[] array);

        public void failure(Exception e);
    }
}
