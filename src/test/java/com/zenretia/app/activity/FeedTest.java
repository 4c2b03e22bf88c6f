/*
 * Checks the feed screen for logged-in test users: paging through older items, pulling down for
 * new ones, dropping a deleted catch, where each part of a row leads, and the example shown when
 * the feed is empty. Rows are read through the ActivityProvider behind the list as "Type id"
 * strings, so the assertions do not depend on which rows are laid out. addMoment writes straight
 * into the backend store to give a pull-down something new.
 */
package com.zenretia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.activity.activities.FeedActivity;
import com.zenretia.app.activity.adapters.ActivityAdapter;
import com.zenretia.app.activity.fragments.ActivityFragment;
import com.zenretia.app.activity.models.BaseActivityListModel;
import com.zenretia.app.activity.providers.ActivityProvider;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.fragments.CatchFragment;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.fishingwater.activities.FishingWaterDetailsActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;
import com.zenretia.app.species.activities.FishDetailsActivity;
import com.zenretia.stubs.server.Moment;
import com.zenretia.stubs.server.Store;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class FeedTest extends FeedTestCase {

	@Test
	public void theFeedPagesWhatTheUserAndTheAnglersTheyFollowLogged() throws Exception {
		FeedActivity feed = openFeed("angler", "fish123");
		ListView list = fragment(feed, ActivityFragment.class).getListView();

		// Newest first: troutbum's catch of half an hour ago, then his trip that is on.
		waitUntil("the first page", () -> count(list) == 10);
		// Only the first three of the ten loaded rows are compared.
		assertEquals("[Catch 1306, Trip 504, Catch 1313]", rows(list, 3));

		// Scrolling to the end loads the older pages, down to angler's oldest catch.
		list.setSelection(list.getHeaderViewsCount() + count(list) - 1);
		waitUntil("the second page", () -> count(list) == 20);
		list.setSelection(list.getHeaderViewsCount() + count(list) - 1);
		// After the second scroll the provider reports no more items, yet the count stays at 20,
		// so the last request brought nothing new and row 19 is the oldest.
		waitUntil("the end of the feed", () -> !provider(list).hasMoreItems());
		assertEquals(20, count(list));
		assertEquals("Catch 1311", row(list, 19));

		// Pulling down brings what was logged since.
		int moment = addMoment();
		pullDown(fragment(feed, ActivityFragment.class).getPullToRefreshListView());
		// The new moment is first, above the catch that was first before.
		assertEquals("[Moment " + moment + ", Catch 1306]", rows(list, 2));
	}

	@Test
	public void aDeletedCatchLeavesTheFeedAndPullingDownStillBringsNewerItems() throws Exception {
		FeedActivity feed = openFeed("angler", "fish123");
		waitUntil("the first page", () -> count(list(feed)) == 10);
		// Angler's perch of six days ago is the fifth row.
		list(feed).performItemClick(null, list(feed).getHeaderViewsCount() + 4, 0);
		CatchActivity perch = follow(CatchActivity.class);
		// Waiting for isOwner gives the catch screen time to load the catch as the user's own
		// before the delete is asked for.
		waitUntil("the catch", () -> fragment(perch, CatchFragment.class).isOwner());
		fragment(perch, CatchFragment.class).deleteCatch();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the catch screen to close", perch::isFinishing);
		// With the perch gone, Catch 1301 moves up to fifth, and the feed still reports 10 rows.
		waitUntil("the feed without the perch", () -> count(list(feed)) == 10
				&& "[Catch 1306, Trip 504, Catch 1313, Moment 201, Catch 1301]".equals(rows(list(feed), 5)));

		int moment = addMoment();
		pullDown(fragment(feed, ActivityFragment.class).getPullToRefreshListView());
		// Pulling down after a delete still brings the new moment to the top.
		assertEquals("[Moment " + moment + ", Catch 1306]", rows(list(feed), 2));
	}

	@Test
	public void feedRowsOpenTheirItemsPeopleAndPlaces() throws Exception {
		FeedActivity feed = openFeed("angler", "fish123");
		ListView list = fragment(feed, ActivityFragment.class).getListView();
		waitUntil("the first page", () -> count(list) == 10);

		// Row 0: troutbum's perch at Brunnsviken with a bait; row 1: his trip with its species.
		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, 0);
		assertOpened(feed, CatchActivity.class);
		list.performItemClick(null, first + 1, 0);
		assertOpened(feed, FishingTripActivity.class);

		// A null convertView has the adapter build a fresh view for the row, and its parts are
		// then clicked directly.
		View catchRow = list.getAdapter().getView(first, null, list);
		catchRow.findViewById(R.id.activity_name).performClick();
		// The author's name opens the profile of user 3, passed as an int extra.
		assertEquals(3, assertOpened(feed, ProfileActivity.class).getIntExtra(ProfileActivity.INTENT_USER_ID, 0));
		catchRow.findViewById(R.id.activity_location).performClick();
		// The water id travels as a string extra, so it is compared as "2".
		assertEquals("2", assertOpened(feed, FishingWaterDetailsActivity.class).getStringExtra(FishingWaterDetailsActivity.INTENT_FISHING_WATER_ID));
		catchRow.findViewById(R.id.activity_catch_bait).performClick();
		assertOpened(feed, BaitDetailsActivity.class);
		View tripRow = list.getAdapter().getView(first + 1, null, list);
		// In the trip row the species is reached by its text.
		tap(tripRow, "Perch");
		assertOpened(feed, FishDetailsActivity.class);
	}

	@Test
	public void anEmptyFeedShowsTheExampleCatchAndWaysToFindAnglers() throws Exception {
		FeedActivity feed = openFeed("bassmaster", "bass555");
		View example = fragment(feed, ActivityFragment.class).getView().findViewById(R.id.empty_view);
		// An account with nothing in its feed shows an example in empty_view, which is read only
		// once the example catch's text appears.
		waitUntil("the example catch", () -> texts(example).contains("Pike 5.1 kg"));
		assertTrue(texts(example).contains("2013-06-05"));

		example.findViewById(R.id.activity_example_button_anglers).performClick();
		assertOpened(feed, AnglersActivity.class);
		example.findViewById(R.id.activity_example_button_friends).performClick();
		// The friends button opens a dialog that lists the contacts option, rather than starting
		// an activity.
		waitUntil("the ways to invite", () -> dialogTexts().contains(feed.getString(R.string.zenretia_contacts)));
	}

	/** Pikequeen logs a moment now; returns its id. */
	private int addMoment() {
		Store store = backend.getStore();
		// The moment is created under the store's lock, and returning inside the block releases
		// it.
		synchronized (store) {
			Moment moment = store.content.newMoment();
			moment.ownerId = 2;
			// The time is cut to the whole minute.
			moment.dateTime = LocalDateTime.now().withSecond(0).withNano(0);
			moment.description = "Fresh ice";
			return moment.id;
		}
	}

	private static ListView list(FeedActivity feed) {
		return fragment(feed, ActivityFragment.class).getListView();
	}

	private static ActivityProvider provider(ListView list) {
		// Unwraps the HeaderViewListAdapter that ListView puts around its adapter once headers or
		// footers are added, to reach the provider of the loaded rows.
		return ((ActivityAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getProvider();
	}

	/** The number of rows loaded. */
	private static int count(ListView list) {
		// Counts data items only, unlike ListView.getCount, which also counts headers and footers.
		return provider(list).numberOfItems();
	}

	/** A row as "Type id". */
	private static String row(ListView list, int index) {
		// index is zero-based among the data rows; the header count is added to get the list
		// position.
		BaseActivityListModel row = (BaseActivityListModel) list.getItemAtPosition(list.getHeaderViewsCount() + index);
		return row.getType() + " " + row.getId();
	}

	/** The first rows as "Type id". */
	private static String rows(ListView list, int count) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			rows.add(row(list, i));
		}
		// List.toString gives the "[Catch 1306, Trip 504]" form that the tests compare against.
		return rows.toString();
	}

	private static Intent assertOpened(FeedActivity feed, Class<?> activity) {
		// getNextStartedActivity takes the intent off the queue, and the peek then checks that
		// nothing else was started, so each click must start exactly one activity and the next
		// call sees only its own.
		Intent intent = shadowOf(feed).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		assertNull(shadowOf(feed).peekNextStartedActivity());
		return intent;
	}
}
