/*
 * Drives a fishing water's detail page: its header map and follow button, the routes of each kind
 * of row, the screens those rows open, and following and unfollowing with their effect on the
 * count and the explorer. It also covers the show-all lists. openWater logs in, routes to the
 * water and waits for rows, keeping the main screen in main for the explorer checks. Rows are read
 * through the adapter unwrapped from the list's header wrapper, so indexes count data only. tapRow
 * adds the header count back before clicking, and open moves each opened screen beneath the water
 * page so the next tap reaches the page.
 */
package com.zenretia.app.fishingwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.WrapperListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.anglers.Screens;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.baits.activities.FilteredBaitsActivity;
import com.zenretia.app.base.helpers.RoutableHelper;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.explorer.ExplorerTest;
import com.zenretia.app.explorer.views.ExplorerMapView;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripsActivity;
import com.zenretia.app.fishingwater.activities.FishingWaterDetailsActivity;
import com.zenretia.app.fishingwater.adapters.FishingWaterDetailsAdapter;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsBaseListModel;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsBaseListModel.Type;
import com.zenretia.app.fishingwater.views.FishingWaterDetailsMapView;
import com.zenretia.app.moments.activities.FishingWaterMomentsActivity;
import com.zenretia.app.profiles.activities.FollowingActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;
import com.zenretia.app.species.activities.FishDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class FishingWaterDetailsTest extends AppTestCase {

	/**
	 * Set by openWater; the unfollowing test reads the explorer map from it.
	 */
	private MainActivity main;

	/** Logs in as angler (who then follows the waters around Stockholm) and opens the water's page. */
	private FishingWaterDetailsActivity openWater(int id) throws Exception {
		main = logIn("angler", "fish123");
		RoutableHelper.open("fishingwaters/" + id, main);
		final FishingWaterDetailsActivity details = follow(FishingWaterDetailsActivity.class);
		// A non-empty adapter means the water's rows have arrived.
		waitUntil("the water's details", () -> adapter(details).getCount() > 0);
		return details;
	}

	private static ListView list(FishingWaterDetailsActivity details) {
		return (ListView) details.findViewById(android.R.id.list);
	}

	private static FishingWaterDetailsAdapter adapter(FishingWaterDetailsActivity details) {
		// A ListView with header views hands out a wrapping adapter; getWrappedAdapter returns the
		// water's own adapter, whose positions leave out the headers.
		return (FishingWaterDetailsAdapter) ((WrapperListAdapter) list(details).getAdapter()).getWrappedAdapter();
	}

	/** The routes of the rows of this type, in order. */
	private static List<String> routes(FishingWaterDetailsActivity details, Type type) {
		List<String> routes = new ArrayList<String>();
		for (int i = 0; i < adapter(details).getCount(); i++) {
			// Keeps adapter order, so the result can be compared with an expected order of routes.
			if (adapter(details).getItem(i).getType() == type) {
				routes.add(adapter(details).getItem(i).getRoutableUrl());
			}
		}
		return routes;
	}

	/** Taps the first row of this type (and route, if given). */
	private void tapRow(FishingWaterDetailsActivity details, Type type, String route) {
		for (int i = 0; i < adapter(details).getCount(); i++) {
			FishingWaterDetailsBaseListModel item = adapter(details).getItem(i);
			if (item.getType() == type && (route == null || route.equals(item.getRoutableUrl()))) {
				// Adapter index i sits after the header views among list positions: with one
				// header, item 0 is clicked at position 1.
				int position = i + list(details).getHeaderViewsCount();
				list(details).performItemClick(null, position, position);
				return;
			}
		}
		// Reached when nothing matches; the message names the type and the route, which is null
		// when any route would do.
		throw new AssertionError("no " + type + " row " + route);
	}

	/** Taps the row and returns the screen it opens; the water's page stays on top for the next tap. */
	private <T extends Activity> T open(FishingWaterDetailsActivity details, Type type, String route, Class<T> screen) throws Exception {
		tapRow(details, type, route);
		T opened = follow(screen);
		// Arguments run left to right. With a stack of main, page and opened screen, the index is
		// taken as 1 while the size is still 3, then the opened screen is removed and inserted at
		// 1, giving main, opened, page.
		stack.add(stack.size() - 2, stack.remove(stack.size() - 1));
		return opened;
	}

	@Test
	public void theWaterPageShowsItsSectionsAndEachRowOpensItsScreen() throws Exception {
		final FishingWaterDetailsActivity details = openWater(1);

		assertTrue(texts(details).contains("Riddarfjärden"));
		// The header map is the list's first child.
		final GoogleMap map = ((FishingWaterDetailsMapView) list(details).getChildAt(0)).getMap();
		// The header map shows three markers, matching the water's three catch rows checked below.
		waitUntil("the catches on the header map", () -> map.getMarkers().size() == 3);
		assertEquals("2", ((TextView) details.findViewById(R.id.followers_total_count)).getText().toString());
		// UNFOLLOW because this account follows water 1 after its first login.
		assertEquals("UNFOLLOW", ((TextView) details.findViewById(R.id.fishing_water_follow_button)).getText().toString());

		// assertEquals compares a fixed-size Arrays.asList with the ArrayList from routes; List
		// equality goes element by element, so only contents and order count.
		assertEquals(list("catches/1302", "catches/1301", "catches/1311"), routes(details, Type.Catch));
		assertEquals(list("catches/1311", "catches/1302"), routes(details, Type.KingCatch));
		assertEquals(1, routes(details, Type.MomentsGrid).size());
		assertEquals(list("trips/501"), routes(details, Type.FishingTrip));
		assertEquals(2, routes(details, Type.Bait).size());
		assertEquals(list("species/1/Pike", "species/2/Perch"), routes(details, Type.FishSpecies));
		// Water 1 has no show-all rows, while water 12 in showAllOpensTheWatersFullLists has four.
		assertTrue(routes(details, Type.ShowAll).isEmpty());

		// On these rows the ids travel as string extras.
		assertEquals("1311", open(details, Type.KingCatch, null, CatchActivity.class).getIntent().getStringExtra("catchId"));
		assertEquals("501", open(details, Type.FishingTrip, null, FishingTripActivity.class).getIntent().getStringExtra("fishingTripId"));
		assertEquals("Pike", open(details, Type.FishSpecies, null, FishDetailsActivity.class).getIntent().getStringExtra("fishTitle"));
		// Only opening the bait screen is checked.
		open(details, Type.Bait, null, BaitDetailsActivity.class);
	}

	@Test
	public void ongoingTripsAreShownFirst() throws Exception {
		FishingWaterDetailsActivity details = openWater(2);

		// Data index 3 is a section header and the trip right after it is 504, ahead of the later
		// sections.
		assertEquals(Type.Header, adapter(details).getItem(3).getType());
		assertEquals("trips/504", adapter(details).getItem(4).getRoutableUrl());
	}

	@Test
	public void unfollowingAsksFirstThenTheButtonTheCountAndTheExplorerChange() throws Exception {
		final FishingWaterDetailsActivity details = openWater(3);
		final ExplorerMapView explorer = (ExplorerMapView) main.findViewById(R.id.map);
		// Waits until the explorer holds water 3, so the later isFollowed checks read loaded data.
		waitUntil("Årstaviken on the explorer", () -> ExplorerTest.water(explorer, 3) != null);
		final TextView button = (TextView) details.findViewById(R.id.fishing_water_follow_button);
		final TextView count = (TextView) details.findViewById(R.id.followers_total_count);
		assertEquals("1", count.getText().toString());

		// Cancel keeps the water followed.
		button.performClick();
		// The negative button cancels; settle lets pending work run before the button text is
		// checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("UNFOLLOW", button.getText().toString());

		button.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the confirmation, so the button already
		// reads FOLLOW; the follower count is awaited on its own.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("FOLLOW", button.getText().toString());
		waitUntil("the unfollow to be counted", () -> "0".equals(count.getText().toString()));
		assertFalse(ExplorerTest.water(explorer, 3).isFollowed());

		// Following again shows no confirmation: the button reads UNFOLLOW right after the click.
		button.performClick();
		assertEquals("UNFOLLOW", button.getText().toString());
		waitUntil("the follow to be counted", () -> "1".equals(count.getText().toString()));
		assertTrue(ExplorerTest.water(explorer, 3).isFollowed());
	}

	@Test
	public void aWaterUnfollowedFromTheFollowingListShowsFollowOnItsPage() throws Exception {
		FishingWaterDetailsActivity details = openWater(2);
		openFromMenu(details, "angler");
		final View followingLayout = follow(ProfileActivity.class).findViewById(R.id.profile_following_layout);
		// The following layout gets its click listener only once the profile has loaded, so that
		// is the signal to tap it.
		waitUntil("the profile", followingLayout::hasOnClickListeners);
		followingLayout.performClick();
		final FollowingActivity following = follow(FollowingActivity.class);
		// The following list must reach eight rows before Brunnsviken's row is used.
		waitUntil("the waters", () -> rows(Screens.list(following)).size() == 8);
		Screens.tapInRow(Screens.list(following), "Brunnsviken", "UNFOLLOW");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		final TextView button = (TextView) details.findViewById(R.id.fishing_water_follow_button);
		// The water page is still open underneath, and its button must reflect the unfollow done
		// from the other screen.
		waitUntil("the page's button", () -> "FOLLOW".equals(button.getText().toString()));
	}

	@Test
	public void aFailedFollowTurnsTheButtonBack() throws Exception {
		FishingWaterDetailsActivity details = openWater(9);
		final TextView button = (TextView) details.findViewById(R.id.fishing_water_follow_button);
		assertEquals("FOLLOW", button.getText().toString());

		// With the backend stopped the follow request fails, and the button must turn back to
		// FOLLOW.
		backend.stop();
		button.performClick();
		waitUntil("the button to turn back", () -> "FOLLOW".equals(button.getText().toString()));
	}

	@Test
	public void theFollowersBadgeListsTheAnglersFollowingTheWater() throws Exception {
		FishingWaterDetailsActivity details = openWater(4);

		// Tapping the followers count opens the list of anglers who follow the water.
		details.findViewById(R.id.followers_total_count).performClick();
		final AnglersActivity anglers = follow(AnglersActivity.class);
		waitUntil("the followers", () -> texts(anglers).contains("Anna de Vries") && texts(anglers).contains("Erik Lindqvist"));
	}

	@Test
	public void showAllOpensTheWatersFullLists() throws Exception {
		FishingWaterDetailsActivity details = openWater(12);

		// Water 12 has a show-all row for each of its four lists, in this order.
		assertEquals(list("fishingwaters/12/catches", "fishingwaters/12/moments", "fishingwaters/12/trips", "fishingwaters/12/baits"),
				routes(details, Type.ShowAll));
		// Each list shows the oldest of the water's items, which its page left out.
		showsText(open(details, Type.ShowAll, "fishingwaters/12/catches", CatchesActivity.class), "Largemouth bass 1.6 kg, 42 cm");
		showsText(open(details, Type.ShowAll, "fishingwaters/12/moments", FishingWaterMomentsActivity.class), "Launching at first light.");
		showsText(open(details, Type.ShowAll, "fishingwaters/12/trips", FishingTripsActivity.class), "5 h 30 min");

		// The baits screen is the last one opened, so it is followed directly and the stack is not
		// restored.
		tapRow(details, Type.ShowAll, "fishingwaters/12/baits");
		final FilteredBaitsActivity baits = follow(FilteredBaitsActivity.class);
		final ListView baitList = (ListView) baits.findViewById(android.R.id.list);
		// The adapter can still be null before loading, so the condition checks it before counting
		// four rows.
		waitUntil("the water's four baits", () -> baitList.getAdapter() != null && baitList.getAdapter().getCount() == 4);
		// Most catches first: Shad Rap caught two of them.
		assertEquals(list("Shad Rap 7 cm Firetiger", "Rapala", "2"), texts(baits).subList(0, 3));
	}

	private static void showsText(final Activity screen, final String text) throws Exception {
		// Waits until one of the screen's texts equals the given text exactly.
		waitUntil(text, () -> texts(screen).contains(text));
	}

	private static List<String> list(String... items) {
		// Gives a fixed-size list, which compares equal to any List with the same elements in the
		// same order.
		return java.util.Arrays.asList(items);
	}
}
