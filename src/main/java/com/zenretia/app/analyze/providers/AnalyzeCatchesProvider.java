/*
 * Loads all catches matching a filter in one request, for callers that read them as a list or
 * through getItem. Nothing loads on construction, so load must be called, and after setFilter
 * another load is needed to fetch for the new filter. A generation counter ties each response to
 * the filter it was requested for. Responses to a replaced filter are therefore dropped rather
 * than mixed into the cleared list.
 */
package com.zenretia.app.analyze.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.analyze.interfaces.AnalyzeProviderListener;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.catches.models.CatchesMapItemModel;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AnalyzeCatchesProvider extends ZenreTiaProvider {
    private Map<String, Object> mFilter;
    private AnalyzeProviderListener mAnalyzeProviderListener;
    private List<CatchesMapItemModel> mCatches = new ArrayList<>();
    /**
     * Count read from the server response, kept apart from the size of mCatches.
     */
    private int mCatchesCount;
    /**
     * Raised by every setFilter and compared with the value captured when a request started.
     */
    private int mFilterGeneration;
    private static final String TAG = AnalyzeCatchesProvider.class.getSimpleName();

    private static final String KEY_CATCHES_COUNT = "catchesCount";
    private static final String KEY_CATCHES = "catches";
    public static final String KEY_ERROR = "error";

    public AnalyzeCatchesProvider(Context context, Map<String, Object> filter, final AnalyzeProviderListener analyzeProviderListener) {
        super(context);
        this.mAnalyzeProviderListener = analyzeProviderListener;
        this.mFilter = filter;
    }

    /**
     * Returns the live list, which setFilter clears in place.
     */
    public List<CatchesMapItemModel> getCatches() {
        return mCatches;
    }

    @Override
    public Object getItem(int i) {
        return mCatches.get(i);
    }

    @Override
    public int numberOfItems() {
        return mCatches.size();
    }

    @Override
    public void load() {
        super.load();
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] aParams = new Object[]{connector.getUsername(), connector.getPassword(), mFilter};
        Log.d(TAG, "Request filter: " + mFilter);
        final int generation = mFilterGeneration;
        connector.execAsyncMethod("dolphin.getAnalyzeCatches", aParams, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                // Example: load starts with generation 0 and setFilter raises it to 1. When the
                // old response then arrives, it returns here without touching the list or the
                // loading state.
                if (generation != mFilterGeneration) {
                    return;
                }
                // Any result that is not a map is reported as error -1.
                if (!(result instanceof Map)) {
                    mAnalyzeProviderListener.loadingFailed(-1);
                    finishedLoading();
                    return;
                }
                Map<String, Object> map = (Map<String, Object>) result;
                if (map.get(KEY_ERROR) != null) {
                    Integer errorCode = (Integer) map.get(KEY_ERROR);
                    mAnalyzeProviderListener.loadingFailed(errorCode);
                    finishedLoading();
                    return;
                }
                mCatchesCount = Integer.parseInt(map.get(KEY_CATCHES_COUNT).toString());
                Object[] catches = (Object[]) map.get(KEY_CATCHES);
                for (Object catchObject : catches) {
                    Map<String, Object> mapCatch = (Map<String, Object>) catchObject;
                    mCatches.add(CatchesMapItemModel.parseCatchesMapObject(mapCatch));

                }
                finishedLoading();
            }

            @Override
            public void callFailed(Exception ex) {
                if (generation == mFilterGeneration) {
                    finishedLoading();
                }
            }

        }, context);

    }

    public int getCatchesCount() {
        return mCatchesCount;
    }

    /**
     * Starts no request itself, so the cleared list stays empty until the next load completes.
     */
    public void setFilter(Map<String, Object> filter) {
        mFilter = filter;
        mFilterGeneration++;
        mCatches.clear();
    }
}
