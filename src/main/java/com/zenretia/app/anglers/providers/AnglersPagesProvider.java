/*
 * Loads, in one request, the sections of anglers for a given location and appends each parsed
 * AnglersPageModel to pages. The constructor stores the coordinates before calling load, because
 * load reads them. getItem and numberOfItems index the sections, and getPages returns the list
 * itself rather than a copy.
 */
package com.zenretia.app.anglers.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.models.AnglersPageModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnglersPagesProvider extends ZenreTiaProvider {
    private static final String TAG = AnglersPagesProvider.class.getName();
    private List<AnglersPageModel> pages;
    private double lat;
    private double lng;

    public AnglersPagesProvider(Context context, double lat, double lng) {
        super(context);
        pages = new ArrayList<AnglersPageModel>();
        this.lat = lat;
        this.lng = lng;
        load();
    }

    public List<AnglersPageModel> getPages() {
        return pages;
    }

    @Override
    public AnglersPageModel getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int numberOfItems() {
        return pages.size();
    }

    @Override
    public void load() {
        super.load();
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // The location goes to the server as a map with lat and lng keys, the third positional
        // argument.
        Map<String,Object> location = new HashMap<String,Object>();
        location.put("lat",lat);
        location.put("lng",lng);
        Object[] argvs = {
                connector.getUsername(),
                connector.getPassword(),
                location,
        };
        connector.execAsyncMethod("dolphin.getAnglersPage", argvs, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                // result is converted to a string before the cast, so a null result would throw
                // here.
                Log.d(TAG, "dolphin.getAnglersPage result: " + result.toString());
                Object[] results = (Object[]) result;
                // Each call to load appends to pages and never clears it first, so sections build
                // up across repeated loads.
                for(Object object : results) {
                    Map<String,Object> item = (Map<String,Object>) object;
                    pages.add(AnglersPageModel.parse(item));
                }
                finishedLoading();
            }

            @Override
            public void callFailed(Exception ex) {
                // On failure pages keeps whatever it held before, and listeners still get
                // finishedLoading.
                finishedLoading();
            }
        },context, false);
    }
}
