/*
 * Pages through catches in the chosen sort order for a list or image view. loadOlder asks for the
 * page after the last held item ("from") and appends it. loadNewer asks for items ahead of the
 * first held item ("to"), reverses the reply and prepends it. The constructor and setFilter each
 * start a "from" load at once. filterGeneration tags every request so replies that arrive after a
 * filter change are dropped.
 */
package com.zenretia.app.catches.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.helpers.ArraysHelper;
import com.zenretia.app.base.helpers.DateHelper;
import com.zenretia.app.base.interfaces.PullToRefreshComplete;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.catches.enums.CatchesSortEnum;
import com.zenretia.app.catches.enums.CatchesTypeEnum;
import com.zenretia.app.catches.models.CatchesItemModel;
import com.zenretia.app.catches.models.CatchesListItemModel;
import com.zenretia.app.login.models.Connector;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CatchesProvider extends AbstractCatchesProvider<CatchesItemModel> {
    private static final String TAG = CatchesProvider.class.getSimpleName();

    /**
     * Page size sent with every request. A short page does not clear hasMoreItems; only an empty
     * one does.
     */
    private static final int NUMBER_OF_ITEMS_PER_PAGE = 24;

    private static final String FROM = "from";
    private static final String TO = "to";

    /**
     * Set to false once a "from" request returns an empty page. setFilter sets it back to true.
     */
    private boolean hasMoreItems = true;
    /**
     * Incremented by setFilter. Each request captures the value when sent and compares it when the
     * reply arrives.
     */
    private int filterGeneration;
    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    public CatchesProvider(Context context, CatchesSortEnum order, CatchesTypeEnum type) {
        this(context, order, type, new HashMap<String, Object>());
    }

    public CatchesProvider(Context context, CatchesSortEnum order, CatchesTypeEnum type, Map<String, Object> filter) {
        super(context, order, type, filter);

        // The first page is requested before the constructor returns, with no listener.
        loadOlder(null);
    }

    @Override
    public void setFilter(Map<String, Object> filter) {
        super.setFilter(filter);
        // Bumping the generation before the new request makes replies to older requests count as
        // stale. Otherwise an in-flight reply could add catches from the old filter to the cleared
        // list.
        filterGeneration++;
        hasMoreItems = true;
        loadOlder(null);
    }


    /**
     * Builds the cursor sent with a request. With a catch, it is that catch's sort key: date and
     * time joined by a space, or its length or weight. Without one, it is the current date and
     * time for Date order, or "2147483647" (Integer.MAX_VALUE) for Length and Weight.
     */
    private String getFrom (CatchesItemModel last) {
        String from = "";
        if (last != null) {
            switch (order) {
                case Date:
                    from = last.getDate() + " " + last.getTime();
                    break;
                case Length:
                    from = last.getLength();
                    break;
                case Weight:
                    from = last.getWeight();
                    break;
            }
        }
        else {
            switch (order) {
                case Date:
                    from = DateHelper.getCurrentDateAndTime();
                    break;
                case Length:
                    from = Integer.toString(Integer.MAX_VALUE);
                    break;
                case Weight:
                    from = Integer.toString(Integer.MAX_VALUE);
                    break;
            }
        }
        return from;
    }

    public void loadNewer(PullToRefreshComplete listener) {
        // super.load() is called before each request, and finishedLoading is called only when a
        // reply or failure for the current generation arrives.
        super.load();
        // catches.get(0) is the front of the list, and its key is sent with "to" to fetch what
        // lies ahead of it. An empty list has no front, so a normal "from" load is done instead.
        if (catches.size() > 0) {
            requestData(getFrom(catches.get(0)), TO, listener);
        }
        else {
            loadOlder(listener);
        }
    }

    public void loadOlder(PullToRefreshComplete listener) {
        super.load();

        CatchesItemModel from = null;
        if (catches.size() > 0) {
            // The last held item is the cursor. With none, getFrom supplies the starting value;
            // for Weight order that is "2147483647".
            from = catches.get(catches.size() - 1);
        }

        requestData(getFrom(from), FROM, listener);
    }

    /**
     * The parameter order shadows the sort field and carries the direction, FROM or TO. this.order
     * below is the sort key.
     */
    private void requestData(String last, final String order, final PullToRefreshComplete listener){
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] aParams = {
                connector.getUsername(),
                connector.getPassword(),
                filter,
                type.toString().toLowerCase(Locale.US),
                this.order.toString().toLowerCase(Locale.US),
                "DESC",
                Integer.toString(NUMBER_OF_ITEMS_PER_PAGE),
                last,
                order};
        // Credentials are left out of the log
        Log.d(TAG, "Request: " + Arrays.toString(Arrays.copyOfRange(aParams, 2, aParams.length)));
        // Captured now so the callback can tell whether setFilter ran while the request was in
        // flight.
        final int generation = filterGeneration;
        connector.execAsyncMethod(
                "dolphin.getCatches",
                aParams,
                new Connector.Callback() {
                    @Override
                    public void callFinished(Object o) {
                        // A stale reply is discarded without touching catches or calling
                        // finishedLoading. Only the listener is released.
                        if (generation != filterGeneration) {
                            if (listener != null) {
                                listener.onLoadingCompleted();
                            }
                            return;
                        }
                        Log.d(TAG, "dolphin.getCatches result: " + o.toString());

                        // Unlike the map provider, the reply is assumed to be an array, and the
                        // toString call above assumes it is non-null.
                        Object[] result = (Object[])o;
                        Log.d(TAG, "Catches: " + Arrays.toString(result));

                        // A "to" reply is reversed and each item is then inserted at index 0. So a
                        // reply [A, B, C] becomes [C, B, A] and ends up as A, B, C ahead of the
                        // old first item, keeping the server's order.
                        if (TO.equals(order)) {
                            ArraysHelper.reverse(result);
                        }
                        for(Object item : result) {
                            Map<String, Object> map = (Map<String, Object>) item;

                            CatchesItemModel c;
                            // The Images type yields plain CatchesItemModel entries, and every
                            // other type yields CatchesListItemModel.
                            if (type == CatchesTypeEnum.Images) {
                                c = CatchesItemModel.parseCatchesListObject(map);
                            }
                            else {
                                c = CatchesListItemModel.parseCatchesListObject(map);
                            }

                            if (FROM.equals(order)) {
                                catches.add(c);
                            }
                            else {
                                catches.add(0, c);
                            }
                        }

                        // Only an empty "from" page ends paging. An empty "to" page leaves
                        // hasMoreItems as it was.
                        if (result.length == 0 && FROM.equals(order)) {
                            hasMoreItems = false;
                        }
                        finishedLoading();

                        // The listener is told on success here and on failure in callFailed.
                        if (listener != null) {
                            listener.onLoadingCompleted();
                        }
                    }

                    @Override
                    public void callFailed(Exception e) {
                        // A failed stale request skips finishedLoading because a newer request is
                        // running. The listener is still called so whoever waits on it gets its
                        // completion.
                        if (generation == filterGeneration) {
                            finishedLoading();
                        }
                        Log.d(TAG, "dolphin.getCatches failed: " + e);
                        if (listener != null) {
                            listener.onLoadingCompleted();
                        }
                    }
                },
                context, false);
    }


}
