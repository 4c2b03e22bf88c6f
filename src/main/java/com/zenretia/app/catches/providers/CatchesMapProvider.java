/*
 * Loads catches for a map view in a single request of up to MAX_MAP_ANNOTATIONS entries, with the
 * sort fixed to Date and the type to Map by the constructors. load sends the connector
 * credentials, the current filter and the current time with direction "from", then appends each
 * returned map as a CatchesMapItemModel. getCatches exposes that list. The success and failure
 * callbacks both end with finishedLoading.
 */
package com.zenretia.app.catches.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.helpers.DateHelper;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.catches.enums.CatchesSortEnum;
import com.zenretia.app.catches.enums.CatchesTypeEnum;
import com.zenretia.app.catches.models.CatchesMapItemModel;
import com.zenretia.app.login.models.Connector;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CatchesMapProvider extends AbstractCatchesProvider<CatchesMapItemModel> {
    private static final String TAG = CatchesMapProvider.class.getSimpleName();

    /**
     * The order and type arguments are ignored. This delegates to the filter constructor, which
     * fixes them to Date and Map.
     */
    public CatchesMapProvider(Context context, CatchesSortEnum order, CatchesTypeEnum type) {
        this(context, new HashMap<String, Object>());
    }

    public CatchesMapProvider(Context context, Map<String, Object> filter) {
        super(context, CatchesSortEnum.Date, CatchesTypeEnum.Map, filter);
    }

    public List<CatchesMapItemModel> getCatches() {
        // Returns the live list rather than a copy, so callers see items appended by later loads
        // and cleared by setFilter.
        return catches;
    }

    private static final int MAX_MAP_ANNOTATIONS = 1000;


    @Override
    public void load() {
        super.load();
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // The remote call reads its arguments by position: username, password, filter, type, sort
        // key, direction, limit, starting point and "from". The starting point here is the current
        // date and time.
        Object[] aParams = {
                connector.getUsername(),
                connector.getPassword(),
                filter,
                type.toString().toLowerCase(Locale.US),
                order.toString().toLowerCase(Locale.US),
                "DESC",
                Integer.toString(MAX_MAP_ANNOTATIONS),
                DateHelper.getCurrentDateAndTime(),
                "from"};
        // Credentials are left out of the log
        Log.d(TAG, "Request: " + Arrays.toString(Arrays.copyOfRange(aParams, 2, aParams.length)));
        connector.execAsyncMethod(
                "dolphin.getCatches",
                aParams,
                new Connector.Callback() {
                    @Override
                    public void callFinished(Object o) {
                        // A reply that is not an array ends loading and leaves the list unchanged.
                        if (! (o instanceof Object[])) {
                            finishedLoading();
                            return;
                        }
                        for(Object item : (Object[])o) {
                            Map<String, Object> map = (Map<String, Object>) item;
                            // Items are appended to whatever the list already holds, and only
                            // setFilter empties it.
                            catches.add(CatchesMapItemModel.parseCatchesMapObject(map));
                        }
                        finishedLoading();
                    }

                    @Override
                    public void callFailed(Exception e) {
                        finishedLoading();
                    }
                },
                context, false);
    }

}
