/*
 * Pages through bait product search results for a fixed query. Each load() requests page number
 * page with 25 items and appends the parsed SearchBaitProductModel entries. An empty page sets
 * hasMoreItems to false, which stops paging. getItem starts the next load when the requested
 * position is within five of the end, so scrolling through the list drives paging.
 */
package com.zenretia.app.baits.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.models.SearchBaitProductModel;
import com.zenretia.app.base.providers.ZenreTiaPagedProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SearchBaitProductsProvider extends ZenreTiaPagedProvider {
    private static final String TAG = SearchBaitProductsProvider.class.getName();
    /**
     * With 25 items loaded, getItem(20) gives 20 + 5 >= 25 and loads the next page; getItem(19)
     * gives 24 and does not.
     */
    private static final int PRELOADING_DISTANCE = 5;
    /**
     * Sent to the backend as a string, like the page number.
     */
    private static final int NUMBER_OF_BAITS_PER_PAGE = 25;

    private List<SearchBaitProductModel> products = new ArrayList<>();
    private String query;

    public SearchBaitProductsProvider(Context context, String query) {
        super(context);
        this.query = query;

        load();
    }

    @Override
    public SearchBaitProductModel getItem(int position) {
        //Preloading
        if (hasMoreItems && !loading && position + PRELOADING_DISTANCE >= numberOfItems()) {
            load();
        }

        return products.get(position);
    }

    @Override
    public int numberOfItems() {
        return products.size();
    }

    @Override
    public void load() {
        // super.load() runs first, so page is read as the base class leaves it.
        super.load();

        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] aParams = new Object[] {connector.getUsername(), connector.getPassword(), query, Integer.toString(page), Integer.toString(NUMBER_OF_BAITS_PER_PAGE)};
        connector.execAsyncMethod("dolphin.searchBait", aParams, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.searchBait result: " + result.toString());
                Object[] objects = (Object[]) result;

                Log.d(TAG, "Search bait result: " + Arrays.toString(objects));

                for (Object object : objects) {
                    try {
                        Map<String, Object> product = (Map<String, Object>) object;
                        products.add(SearchBaitProductModel.parse(product));
                    } catch(Exception e) {
                        Log.w(TAG, "Cannot parse: " + object.toString());
                        Log.w(TAG, e);
                    }
                }

                // If there were no items we've reached the end
                if (objects.length == 0) {
                    hasMoreItems = false;
                }

                SearchBaitProductsProvider.this.finishedLoading();
            }

            @Override
            public void callFailed(Exception err) {
                // hasMoreItems is left as it was, so a later getItem near the end can start the
                // request again.
                SearchBaitProductsProvider.this.finishedLoading();
            }
        }, context, page == 1);
    }
}
