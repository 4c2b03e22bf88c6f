/*
 * Lists the trips of owner 1, filters them by method and opens the one left. The public ids helper
 * turns the list's items into trip ids in order, and FishingTripTest shares it.
 */
package com.zenretia.app.fishingtrips;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.catches.ContentTestCase;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripsActivity;
import com.zenretia.app.fishingtrips.fragments.FishingTripsListFragment;
import com.zenretia.app.fishingtrips.models.FishingTripsListModel;
import com.zenretia.app.filter.activities.FilterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FishingTripsTest extends ContentTestCase {

	@Test
	public void browseAndFilterAnAnglersTrips() throws Exception {
		logIn("angler", "fish123");
		FishingTripsActivity trips = launch(FishingTripsActivity.class, FishingTripsActivity.fishingTripsWithOwnerIntent(RuntimeEnvironment.getApplication(), 1));
		ListView list = fragment(trips, FishingTripsListFragment.class).getListView();
		waitUntil("the trips", () -> ids(list).equals(Arrays.asList(501, 505)));
		// The first trip, 501, is at Riddarfjärden.
		assertEquals("Riddarfjärden", ((FishingTripsListModel) items(list).get(0)).getLocation());

		trips.findViewById(R.id.zenretia_menu_filter).performClick();
		FilterActivity filter = follow(FilterActivity.class);
		// Item 4 from the list at row 0 of Method leaves only trip 505.
		pickFromList(filter, "Method", 0, 4);
		finishFilter(filter);
		waitUntil("the jigging trip", () -> ids(list).equals(Arrays.asList(505)));

		// With one trip left, position 1 opens it, so positions here run one past the item index.
		list.performItemClick(null, 1, 0);
		assertEquals("Årstaviken", follow(FishingTripActivity.class).getTitle().toString());
	}

	public static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		// Every item must be a FishingTripsListModel, or the cast throws.
		for (Object trip : items(list)) {
			ids.add(((FishingTripsListModel) trip).getTripId());
		}
		return ids;
	}
}
