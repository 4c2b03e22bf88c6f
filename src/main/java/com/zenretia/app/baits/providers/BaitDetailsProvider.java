/*
 * Fetches one bait's details as a raw map, sending the connector's username, password and the bait
 * id. The list view exposes only the group name and supplier, while the baitbox flag is read and
 * written through its own accessors.
 */
package com.zenretia.app.baits.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.Map;

public class BaitDetailsProvider extends ZenreTiaProvider {

    private static final String TAG = BaitDetailsProvider.class.getSimpleName();
    /**
     * getItem maps index 0 to groupname and 1 to supplier. numberOfItems reports 0 until a map has
     * arrived, then 2.
     */
    private static final String[] keys = new String[]{"groupname", "supplier"};

    private Map<String, Object> data;
    private int baitId;

    public BaitDetailsProvider(Context context, int baitId) {
        super(context);

        this.baitId = baitId;

        load();
    }

    @Override
    public Object getItem(int index) {
        return data.get(keys[index]);
    }

    @Override
    public int numberOfItems() {
        return data != null ? keys.length : 0;
    }

    public boolean isInBaitbox() {
        // in_baitbox is read through toString, so a Boolean or the text "true" (any case) reads
        // true, and any other text reads false. setInBaitbox stores a Boolean, which reads back
        // the same way.
        return Boolean.parseBoolean(data.get("in_baitbox").toString());
    }

    public void setInBaitbox(boolean inBaitbox) {
        data.put("in_baitbox", inBaitbox);
    }

    public int getBaitId() {
        return this.baitId;
    }

    @Override
    public void load() {
        super.load();

        // Get connector
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        // Set params
        Object[] aParams = new Object[]{connector.getUsername(), connector.getPassword(), baitId};

        // Add exec method
        connector.execAsyncMethod("dolphin.getBait", aParams, new Connector.Callback() {

            public void callFinished(Object oResult) {
                Log.d(TAG, "dolphin.getBait result: " + oResult.toString());

                data = (Map<String, Object>) oResult;

                finishedLoading();
            }

            @Override
            public void callFailed(Exception oException) {
                finishedLoading();
            }
        }, context);
    }
}
