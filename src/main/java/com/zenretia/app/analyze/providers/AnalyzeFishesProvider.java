/*
 * Pages analyze fish rows from the server into a list, and the constructor sends the first
 * request. Reading an item near the end of the loaded rows requests the next page, guarded by the
 * inherited loading and hasMoreItems flags. Each response either appends the parsed rows or passes
 * an error code to the listener. A page that comes back empty ends paging.
 */
package com.zenretia.app.analyze.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.analyze.interfaces.AnalyzeProviderListener;
import com.zenretia.app.analyze.models.AnalyzeFishItemModel;
import com.zenretia.app.base.providers.ZenreTiaPagedProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * ZenreTiaPagedProvider API implementation for loading fishes for analyze screen
 *
 */
public class AnalyzeFishesProvider extends ZenreTiaPagedProvider {

    private static final String TAG = AnalyzeFishesProvider.class.getSimpleName();
    /**
     * A read within this many rows of the end requests the next page.
     */
    private static final int PRELOADING_DISTANCE = 10;

    private List<AnalyzeFishItemModel> fishes  = new ArrayList<>();

    private Map<String, Object> mFilter;

    private AnalyzeProviderListener mAnalyzeProviderListener;

    public AnalyzeFishesProvider(Context context, Map<String, Object> filter, final AnalyzeProviderListener analyzeProviderListener) {
        super(context);

        mFilter = filter;
        mAnalyzeProviderListener = analyzeProviderListener;

        load();
    }

    @Override
    public AnalyzeFishItemModel getItem(int i) {
        // With 15 rows loaded, getItem(5) loads because 5 + 10 >= 15, while getItem(4) gives 14
        // and does not.
        if (hasMoreItems && !loading) {
            if (i + PRELOADING_DISTANCE >= numberOfItems()) {
                load();
            }
        }

        return fishes.get(i);
    }

    @Override
    public int numberOfItems() {
        return fishes.size();
    }

    @Override
    public void load() {
        super.load();

        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // Sent positionally: the credentials, the filter map and the current page.
        Object[] aParams = new Object[]{connector.getUsername(), connector.getPassword(), mFilter, page};

        final String method = "dolphin.getAnalyzFishList";

        connector.execAsyncMethod(method, aParams, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                    Log.d(TAG, method + " result: " + result.toString());

                // The server answers with a map holding an error code on failure
                Map<String, Object> failureMap = null;
                try {
                    // A successful response is an array; its cast fails here, leaving failureMap
                    // null and selecting the success branch.
                    failureMap = (Map<String, Object>) result;
                } catch (Exception e) {
                    // Do nothing, failureMap is already null
                }

                if (failureMap != null) {
                    // Failure
                    Integer errorCode = (Integer) failureMap.get("error");
                    // A map that lacks "error" still counts as a failure, with code -1.
                    if (errorCode == null) {
                        errorCode = -1;
                    }

                    // Loading is ended before the listener is called.
                    finishedLoading();
                    mAnalyzeProviderListener.loadingFailed(errorCode);
                } else {
                    // Success
                    Object[] resultArray = (Object[]) result;
                    Log.d(TAG, "Fishes: " + Arrays.toString(resultArray));

                    // Rows that cannot be parsed are logged and skipped, and the rest of the page
                    // is still added.
                    for (Object object : resultArray) {
                        try {
                            Map<String, Object> product = (Map<String, Object>) object;
                            fishes.add(AnalyzeFishItemModel.parse(product));
                        } catch (Exception e) {
                            Log.w(TAG, "Cannot parse: " + object.toString());
                            Log.w(TAG, e);
                        }
                    }

                    // A page with no rows means there are no further pages, which stops the
                    // preloading in getItem.
                    if (resultArray.length == 0) {
                        hasMoreItems = false;
                    }

                    finishedLoading();
                }
            }

            // Network failures end loading but report nothing to the listener.
            @Override
            public void callFailed(Exception ex) {
                finishedLoading();
            }
        }, context, page == 1);
    }
}
