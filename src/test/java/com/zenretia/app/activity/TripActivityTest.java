/*
 * Checks a fishing trip's activity tab by driving the app under Robolectric. One test reaches the
 * trip from the feed, compares the tab's rows, which are date headers each followed by that day's
 * entries, and checks which screens the catch and species rows open. The other launches the trip
 * directly, sends a comment from the trip's comments screen, adds a newer comment straight into
 * the backend store, and expects a pull-down to bring that one in. Both rely on the FeedTestCase
 * helpers and the backend's seeded content. entries flattens the tab's items into strings so a
 * whole tab can be compared in one assertion.
 */
package com.zenretia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.activity.activities.FeedActivity;
import com.zenretia.app.activity.fragments.ActivityFragment;
import com.zenretia.app.activity.old.models.ActivityCommentListModel;
import com.zenretia.app.activity.old.models.ActivityDateModel;
import com.zenretia.app.activity.old.models.ActivityListModel;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.comments.activities.CommentsActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.species.activities.FishDetailsActivity;
import com.zenretia.stubs.server.Comment;
import com.zenretia.stubs.server.Store;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TripActivityTest extends FeedTestCase {

	@Test
	public void aTripsActivityTabListsItsEntriesByDay() throws Exception {
		FeedActivity feed = openFeed("angler", "fish123");
		ListView rows = fragment(feed, ActivityFragment.class).getListView();
		// More than ten rows are awaited because the click below needs the seventh row to exist.
		waitUntil("the feed", () -> rows.getAdapter().getCount() > 10);
		// Angler's morning at Riddarfjärden six days ago is the feed's seventh row.
		rows.performItemClick(null, rows.getHeaderViewsCount() + 6, 0);
		FishingTripActivity trip = follow(FishingTripActivity.class);

		// The trip screen's tab is the ActivityFragment from the old package, so the full name
		// keeps it apart from the imported feed fragment of the same simple name.
		Class<com.zenretia.app.activity.old.fragments.ActivityFragment> tab = com.zenretia.app.activity.old.fragments.ActivityFragment.class;
		// The tab's fragment is attached after the screen starts, so the lookup is retried before
		// its list is read.
		waitUntil("the activity tab", () -> fragment(trip, tab) != null);
		ListView list = fragment(trip, tab).getListView();
		waitUntil("the trip's entries", () -> items(list).size() > 0);
		// Newest first: troutbum's comment the day after, then the morning back to its start.
		assertEquals(Arrays.asList(LocalDate.now().minusDays(5).toString(), "Comment", LocalDate.now().minusDays(6).toString(), "Comment", "Trip", "Moment",
				"Catch", "Catch", "Conditions", "Bait", "Fish", "Trip"), entries(list));

		// Item positions include header views, so the header count is added to an index into the
		// expected list. Index 7 there is the second "Catch" (0 date, 1 Comment, 2 date, 3
		// Comment, 4 Trip, 5 Moment, 6 Catch, 7 Catch), and index 10 below is "Fish".
		list.performItemClick(null, list.getHeaderViewsCount() + 7, 0);
		// getNextStartedActivity takes the intent the click started, so each click is checked
		// right after it happens.
		Intent pike = shadowOf(trip).getNextStartedActivity();
		assertEquals(CatchActivity.class.getName(), pike.getComponent().getClassName());
		// A default of 0 makes a missing catch id fail the equality instead of throwing.
		assertEquals(1301, pike.getIntExtra(CatchActivity.INTENT_CATCH_ID, 0));
		list.performItemClick(null, list.getHeaderViewsCount() + 10, 0);
		assertEquals(FishDetailsActivity.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTripsActivityTabTakesInACommentAndPullsNewerOnes() throws Exception {
		logIn("angler", "fish123");
		// Trip id 501 is also used for the comments intent and the server comment below, so all
		// three address the same trip.
		FishingTripActivity trip = launch(FishingTripActivity.class, FishingTripActivity.fishingTripIntent(top(), 501, "Riddarfjärden"));
		Class<com.zenretia.app.activity.old.fragments.ActivityFragment> tab = com.zenretia.app.activity.old.fragments.ActivityFragment.class;
		// Twelve items is the length of the list the first test expects.
		waitUntil("the trip's entries", () -> fragment(trip, tab) != null && items(fragment(trip, tab).getListView()).size() == 12);

		// A comment sent from the trip's comments rebuilds the tab with it on top.
		CommentsActivity comments = launch(CommentsActivity.class, CommentsActivity.tripCommentsIntent(trip, 501, "Riddarfjärden", true));
		EditText field = (EditText) comments.findViewById(R.id.zenretia_add_comment_view).findViewById(R.id.comment_text);
		field.setText("Back on Saturday");
		comments.findViewById(R.id.comment_button).performClick();
		// Sending the comment makes the tab grow from 12 to 14 items, and the comment is read at
		// index 1, just below the top row.
		waitUntil("the tab with the comment", () -> items(fragment(trip, tab).getListView()).size() == 14);
		assertEquals("Back on Saturday", ((ActivityCommentListModel) items(fragment(trip, tab).getListView()).get(1)).getText());

		// Troutbum answers; pulling down brings it.
		Store store = backend.getStore();
		// The comment is built while holding the store's lock, so any code that also locks the
		// store never sees it half filled.
		synchronized (store) {
			Comment answer = store.content.newComment();
			answer.itemType = "trip";
			answer.itemId = 501;
			answer.authorId = 3;
			answer.text = "Count me in";
			// Times are in seconds, and this one is set a minute ahead so that it sorts above the
			// comment just sent and lands at index 1.
			answer.time = System.currentTimeMillis() / 1000L + 60;
		}
		pullDown(fragment(trip, tab).getPullToRefreshListView());
		assertEquals("Count me in", ((ActivityCommentListModel) items(fragment(trip, tab).getListView()).get(1)).getText());
	}

	/** The rows: days as their date, entries as their type. */
	private static List<String> entries(ListView list) {
		// Date headers become their date string and every other item becomes its type name. An
		// item that is neither kind would fail the cast.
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
