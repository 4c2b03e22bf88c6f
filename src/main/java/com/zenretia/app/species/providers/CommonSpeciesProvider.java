/*
 * Loads the list of common fish species from the server through the application's connector as
 * soon as the provider is created, and serves them by index. The response is expected to be an
 * array of maps, each parsed into a FishModel and appended to the list. finishedLoading is called
 * once the call ends, whether it succeeded or failed.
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

public class CommonSpeciesProvider extends ZenreTiaProvider {

    private static final String TAG = CommonSpeciesProvider.class.getName();
    private List<FishModel> species;

    public CommonSpeciesProvider(Context context) {
        super(context);
        species = new ArrayList<FishModel>();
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

        Object[] params = new Object[] { connector.getUsername(), connector.getPassword() };
        connector.execAsyncMethod("dolphin.commonFish", params, new Connector.Callback() {

            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.commonFish result: " + result.toString());
                Object[] objArray = (Object[]) result;
                Log.d(TAG, "Common fishes: " + Arrays.toString(objArray));
                // Entries that fail to cast or parse are logged and skipped, so one bad entry does
                // not drop the rest; an array of three with one bad map yields two species.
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
                // A failed call still ends the loading state and leaves the list empty.
                finishedLoading();
            }

        }, context, false);
    }
}
