/*
 * Runs a server search for fish species matching a query, starting as soon as the provider is
 * created, and serves the matches by index. The query is sent after the connector's username and
 * password. Each returned map is parsed into a FishModel and appended, and finishedLoading ends
 * the loading state whether the call succeeds or fails.
 */
package com.zenretia.app.species.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.species.models.FishModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SearchSpeciesProvider extends ZenreTiaProvider {

    private static final String TAG = SearchSpeciesProvider.class.getName();

    private List<FishModel> species;
    /**
     * The query is fixed for the provider's lifetime, so a new search needs a new provider; the
     * species fragment builds one per search.
     */
    private String query;

    public SearchSpeciesProvider(Context context, String query) {
        super(context);
        this.query = query;
        this.species = new ArrayList<FishModel>();
        load();
    }

    @Override
    public FishModel getItem(int i) {
        return species.get(i);
    }

    @Override
    public int numberOfItems() {
        return species.size();
    }

    @Override
    public void load() {
        super.load();

        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        Object[] params = new Object[] { connector.getUsername(), connector.getPassword(), query };
        connector.execAsyncMethod("dolphin.searchFish", params, new Connector.Callback() {

            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.searchFish result: " + result.toString());
                Object[] objArray = (Object[]) result;
                Log.d(TAG, "Search fish result: " + Arrays.toString(objArray));
                // Results that fail to cast or parse are logged and skipped, so the list holds
                // only the matches that parsed.
                for (Object obj : objArray) {
                    try {
                        Map<String, Object> fish = (Map<String, Object>) obj;
                        species.add(FishModel.parse(fish));
                    } catch (Exception ex) {
                        Log.w(TAG, "Cannot parse: " + obj.toString());
                        Log.w(TAG, ex);
                    }
                }
                finishedLoading();
            }

            @Override
            public void callFailed(Exception ex) {
                // On failure the list stays empty.
                finishedLoading();
            }

        }, context, false);
    }
}
