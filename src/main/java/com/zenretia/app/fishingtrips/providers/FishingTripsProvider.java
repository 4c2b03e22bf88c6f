/*
 * Pages fishing trips from the server into an in-memory list that the UI reads by position. The
 * list is sorted by the chosen order, descending. The constructor and setFilter each start a first
 * load. loadOlder appends the page after the last row, using it as a cursor, and loadNewer
 * prepends rows newer than the first. A filter generation counter makes responses from before a
 * filter change be ignored, so old and new results never mix.
 */
package com.zenretia.app.fishingtrips.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.helpers.ArraysHelper;
import com.zenretia.app.base.helpers.DateHelper;
import com.zenretia.app.base.interfaces.PullToRefreshComplete;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.fishingtrips.enums.FishingTripsSortEnum;
import com.zenretia.app.fishingtrips.models.FishingTripsListModel;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FishingTripsProvider extends ZenreTiaProvider {
	private static final String TAG = "FishingTripsProvider";

	/**
	 * Page size requested per call; it is sent to the server as a string.
	 */
	private static final int NUMBER_OF_ITEMS_PER_PAGE = 24;
	private static final String FROM = "from";
	private static final String TO = "to";
	
	private FishingTripsSortEnum order;
	private List<FishingTripsListModel> trips = new ArrayList<>();
	private Map<String, Object> filter;
	private boolean hasMoreItems;
	/**
	 * Raised on every setFilter call. Each request captures the current value so it can tell later
	 * whether its response is stale.
	 */
	private int filterGeneration;
	
	public FishingTripsProvider(Context context, FishingTripsSortEnum order, Map<String, Object> filter) {
		super(context);
		this.order = order;
		this.filter = filter;
		hasMoreItems = true;
		// Loading starts as soon as the provider is created, with no completion listener.
		loadOlder(null);
	}
	
	@Override
	public Object getItem(int position) {
		return trips.get(position);
	}
	
	@Override
	public int numberOfItems() {
		return trips.size();
	}
	
	public boolean hasMoreItems() {
		return hasMoreItems;
	}
	
	/**
	 * Clears the rows and re-enables paging before reloading, so the new filter starts from the
	 * current time.
	 */
	public void setFilter(HashMap<String, Object> filter) {
		this.filter = filter;
		filterGeneration++;
		trips.clear();
		hasMoreItems = true;
		loadOlder(null);
	}
	
	/**
	 * Builds the paging cursor from a trip's date and start time, joined by a space, for example
	 * "<date> 07:05". With no trip, it uses the current date and time.
	 */
	public String getFrom(FishingTripsListModel last) {
		if (last != null)
			return last.getDate() + " " + last.getStartTime();
		else
			return DateHelper.getCurrentDateAndTime();
	}
	
	/**
	 * With no rows yet, there is nothing newer to ask about, so this falls back to a normal
	 * first-page load.
	 */
	public void loadNewer(final PullToRefreshComplete listener) {
		super.load();
		if (trips.size() > 0)
			requestData(getFrom(trips.get(0)), TO, listener);
		else
			loadOlder(listener);
	}

	public void loadOlder(final PullToRefreshComplete listener) {
		super.load();
		String from;
		if (trips.size() > 0)
			from = getFrom(trips.get(trips.size() - 1));
		else
			from = getFrom(null);
		requestData(from, FROM, listener);
	}
	
	private void requestData(final String from, final String order, final PullToRefreshComplete listener) {
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

		// The server reads these arguments by position: credentials, filter, "list", sort field,
		// "DESC", page size, cursor, and direction.
		final Object[] aParams = new Object[] {connector.getUsername(), connector.getPassword(), filter, "list", this.order.toString(), "DESC", Integer.toString(NUMBER_OF_ITEMS_PER_PAGE), from, order};
		final int generation = filterGeneration;
        connector.execAsyncMethod("dolphin.getFishingTrips", aParams, new Connector.Callback(){
            @Override
            public void callFinished(Object result) {
                // A stale response is discarded without calling finishedLoading, but the listener
                // is still told so a pull-to-refresh indicator can stop.
                if (generation != filterGeneration) {
                    if (listener != null)
                        listener.onLoadingCompleted();
                    return;
                }
                Log.d(TAG, "dolphin.getFishingTrips result: " + result.toString());
                Object[] list = (Object[])result;
                Log.d(TAG, "Fishing Trips: " + Arrays.toString(list));

                // newer trips are prepended one by one, so reverse them to keep the list order
                if (order.equals(TO))
                    ArraysHelper.reverse(list);

                // Each element must be a map of trip fields; a malformed one makes
                // FishingTripsListModel.parse throw.
                for (Object item : list) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = (Map<String, Object>) item;
                    FishingTripsListModel trip = FishingTripsListModel.parse(map);
                    // For example, newer items c, b, a arrive reversed as a, b, c. Inserting each
                    // at index 0 leaves c, b, a ahead of the existing rows, newest first.
                    if (order.equals(TO))
                        trips.add(0, trip);
                    else
                        trips.add(trip);
                }

                // Only an empty page of older trips ends paging; an empty result for newer trips
                // leaves hasMoreItems unchanged.
                if (list.length == 0 && order.equals(FROM))
                    hasMoreItems = false;

                finishedLoading();
                if (listener != null)
                    listener.onLoadingCompleted();
            }

            @Override
            public void callFailed(Exception err) {
                Log.d(TAG, "dolphin.getFishingTrips failed: " + err);
                // A failure leaves the rows and hasMoreItems as they were, so the same page can be
                // requested again.
                if (generation == filterGeneration)
                    finishedLoading();
                if (listener != null)
                    listener.onLoadingCompleted();
            }
        }, context, false);
	}
}
