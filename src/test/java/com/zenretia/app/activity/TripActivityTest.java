package com.zenretia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zenretia.app.activity.activities.FeedActivity;
import com.zenretia.app.activity.fragments.ActivityFragment;
import com.zenretia.app.activity.old.models.ActivityDateModel;
import com.zenretia.app.activity.old.models.ActivityListModel;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.species.activities.FishDetailsActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TripActivityTest extends FeedTestCase {

	@Test
	public void aTripsActivityTabListsItsEntriesByDay() throws Exception {
		openFromMenu(logIn("angler", "fish123"), "Feed");
		FeedActivity feed = follow(FeedActivity.class);
		ListView rows = fragment(feed, ActivityFragment.class).getListView();
		waitUntil("the feed", () -> rows.getAdapter().getCount() > 10);
		// Angler's morning at Riddarfjärden six days ago is the feed's seventh row.
		rows.performItemClick(null, rows.getHeaderViewsCount() + 6, 0);
		FishingTripActivity trip = follow(FishingTripActivity.class);

		Class<com.zenretia.app.activity.old.fragments.ActivityFragment> tab = com.zenretia.app.activity.old.fragments.ActivityFragment.class;
		waitUntil("the activity tab", () -> fragment(trip, tab) != null);
		ListView list = fragment(trip, tab).getListView();
		waitUntil("the trip's entries", () -> items(list).size() > 0);
		// Newest first: troutbum's comment the day after, then the morning back to its start.
		assertEquals(Arrays.asList(LocalDate.now().minusDays(5).toString(), "Comment", LocalDate.now().minusDays(6).toString(), "Comment", "Trip", "Moment",
				"Catch", "Catch", "Conditions", "Bait", "Fish", "Trip"), entries(list));

		list.performItemClick(null, list.getHeaderViewsCount() + 7, 0);
		Intent pike = shadowOf(trip).getNextStartedActivity();
		assertEquals(CatchActivity.class.getName(), pike.getComponent().getClassName());
		assertEquals(1301, pike.getIntExtra(CatchActivity.INTENT_CATCH_ID, 0));
		list.performItemClick(null, list.getHeaderViewsCount() + 10, 0);
		assertEquals(FishDetailsActivity.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
	}

	/** The rows: days as their date, entries as their type. */
	private static List<String> entries(ListView list) {
		List<String> entries = new ArrayList<String>();
		for (Object item : items(list)) {
			if (item instanceof ActivityDateModel) {
				entries.add(((ActivityDateModel) item).getDate());
			} else {
				entries.add(((ActivityListModel) item).getType().toString());
			}
		}
		return entries;
	}
}
