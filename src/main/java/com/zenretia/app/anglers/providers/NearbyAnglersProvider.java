/*
 * Loads the anglers near one latitude/longitude through an asynchronous remote call and serves
 * them by index through the base provider's getItem/numberOfItems contract. loadLocation stores
 * the coordinates and then calls load, which sends the connector's credentials and the
 * coordinates. Each reply replaces the whole list instead of adding to it. A request counter ties
 * each callback to the request that started it, so only the newest request may change the list or
 * call finishedLoading.
 */
package com.zenretia.app.anglers.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NearbyAnglersProvider extends ZenreTiaProvider {

    private static final String TAG = NearbyAnglersProvider.class.getName();

    private List<AnglersListModel> anglers = new ArrayList<AnglersListModel>();
    private double mLat;
    private double mLng;
    /**
     * Raised on every load; a callback whose captured id differs from this value belongs to an
     * older request.
     */
    private int mRequestId;

    public NearbyAnglersProvider(Context context) {
        super(context);
    }

    /**
     * Coordinates must be stored before load runs, because load reads mLat and mLng; calling load
     * directly reuses the last pair, which is 0,0 until this method is called.
     */
    public void loadLocation(double lat, double lng) {
        mLat = lat;
        mLng = lng;
        load();
    }

    @Override
    public Object getItem(int i) {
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
        // Coordinates are sent as strings, so 52.5 goes out as "52.5".
        Object[] params = new Object[] { connector.getUsername(), connector.getPassword(), "", 1, 6,
                Double.toString(mLat), Double.toString(mLng) };

        // Pre-increment gives the first request id 1; the final copy is what the anonymous
        // callback compares against.
        final int requestId = ++mRequestId;

        connector.execAsyncMethod("dolphin.getAnglersLatLng", params, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                // A newer request now owns the list, so this stale reply is dropped without
                // touching the list or the loading state.
                if (requestId != mRequestId) {
                    return;
                }
                // The list is cleared before filling, so it holds only this reply's anglers.
                anglers.clear();
                Log.d(TAG, "dolphin.getAnglersLatLng result: "+result.toString());

                // The reply must be an array of maps; any other type throws ClassCastException
                // here.
                Object[] map = (Object[])result;

                Log.d(TAG, "Anglers: "+ Arrays.toString(map));

                for (Object a : map) {
                    Map<String, Object> angler = (Map<String, Object>)a;
                    AnglersListModel anglerModel = AnglersListModel.parse(angler);
                    anglers.add(anglerModel);
                }

                finishedLoading();
            }

            @Override
            public void callFailed(Exception exception) {
                if (requestId != mRequestId) {
                    return;
                }
                // On failure the list is emptied, so anglers from an earlier location do not stay
                // on screen.
                anglers.clear();
                finishedLoading();
            }
        }, context, false);
    }
}
