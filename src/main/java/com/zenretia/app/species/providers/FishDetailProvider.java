/*
 * Fetches the detail map for one fish id from the server and exposes a fixed set of its values as
 * items, in the order of keys.
 */
package com.zenretia.app.species.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.Map;

public class FishDetailProvider extends ZenreTiaProvider {

    private static final String TAG = FishDetailProvider.class.getSimpleName();
    private Map<String, Object> data;
    private int fishId;

    /**
     * Item i is the value stored under keys[i]; item 2, for example, is the fishingTime value.
     */
    private static final String[] keys = {"fishName", "catches", "fishingTime", "fishingTimeCatch", "species"};

    public FishDetailProvider(Context context, int fishId) {
        super(context);
        this.fishId = fishId;
        load();
    }

    @Override
    public Object getItem(int i) {
        return data.get(keys[i]);
    }

    @Override
    public int numberOfItems() {
        // Until a response arrives, data is null and the provider reports zero items, so no rows
        // are requested; after it arrives the count is keys.length, which is five.
        return data == null ? 0 : keys.length;
    }

    @Override
    public void load() {
        super.load();

        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] params = new Object[]{connector.getUsername(), connector.getPassword(), fishId};
        connector.execAsyncMethod("dolphin.getFish", params, new Connector.Callback() {

            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getFish result: " + result.toString());

                data = (Map<String, Object>) result;

                finishedLoading();
            }

            @Override
            public void callFailed(Exception ex) {
                // On failure data stays null, so the item count stays at zero.
                finishedLoading();
            }

        }, context);
    }
}
