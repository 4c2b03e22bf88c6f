/*
 * Searches anglers by a free-text query, page by page, appending each page to one list. getItem
 * preloads the next page near the end of the list, and an empty page ends paging. setSearchQuery
 * discards the list, resets paging and starts again. A generation counter makes replies that
 * belong to an earlier query return without effect, so pages from two queries never mix.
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

public class SearchAnglersProvider extends ZenreTiaPagedProvider {

    private static final String TAG = SearchAnglersProvider.class.getName();

    private List<AnglersListModel> anglers = new ArrayList<AnglersListModel>();
    private String searchQuery;
    /**
     * Raised for every new query; load captures its value at the time of the request.
     */
    private int queryGeneration;

    private static final int PRELOADING_DISTANCE = 5;

    public SearchAnglersProvider(Context context) {
        this(context, "");
    }

    public SearchAnglersProvider(Context context, String query) {
        super(context);

        searchQuery = query;

        load();
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
        // Raised before the reset, so any reply still on its way for the old query is ignored.
        queryGeneration++;

        anglers.clear();

        hasMoreItems = true;
        // Paging restarts from page 0 for the new query.
        page = 0;

        // A stale reply returns early and never calls finishedLoading, so the old request's
        // loading state is ended here before the new load starts.
        finishedLoading();

        load();
    }

    @Override
    public Object getItem(int i) {
        if (hasMoreItems && !loading) {
            // With 25 items, i = 20 reaches 25 and requests the next page.
            if ((i + PRELOADING_DISTANCE) >= numberOfItems()) {
                load();
            }
        }

        return anglers.get(i);
    }

    @Override
    public int numberOfItems() {
        return anglers.size();
    }

    @Override
    public void load() {
        super.load();

        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] params = new Object[] { connector.getUsername(), connector.getPassword(), searchQuery, page, 25 };
        // Captured so the callback can tell whether the query changed while this request was in
        // flight.
        final int generation = queryGeneration;

        connector.execAsyncMethod("dolphin.getAnglers", params, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                // The query changed since this request, so its anglers are not added.
                if (generation != queryGeneration) {
                    return;
                }
                Log.d(TAG, "dolphin.getAnglers result: "+result.toString());

                Object[] map = (Object[])result;

                Log.d(TAG, "Anglers: "+ Arrays.toString(map));

                for (Object a : map) {
                    Map<String, Object> angler = (Map<String, Object>)a;
                    AnglersListModel anglerModel = AnglersListModel.parse(angler);
                    anglers.add(anglerModel);
                }

                // An empty page is the only signal that no more results exist.
                if (map.length == 0) {
                    hasMoreItems = false;
                }

                finishedLoading();
            }

            @Override
            public void callFailed(Exception exception) {
                // Failures of an outdated query are ignored like its results; a current failure
                // just ends loading and keeps hasMoreItems.
                if (generation != queryGeneration) {
                    return;
                }
                finishedLoading();
            }
        }, context, false);
    }
}
