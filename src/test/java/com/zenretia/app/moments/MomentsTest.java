/*
 * Exercises the moment screens against the backend: a moment opened by link shows its details, a
 * moment reached from a trip's tab is deleted by its owner, and a fishing water's moments are
 * listed in order. Each test logs in, opens a zenretia link through openLink, and waits with
 * waitUntil before reading, since the content arrives after the screen is shown. fragment, items
 * and detailValues read the lists of the screens' fragments. The deletion is checked both on the
 * trip's refreshed tab and in the backend store.
 */
package com.zenretia.app.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.catches.ContentTestCase;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.fishingtrips.fragments.FishingTripFragment;
import com.zenretia.app.moments.activities.FishingWaterMomentsActivity;
import com.zenretia.app.moments.activities.MomentActivity;
import com.zenretia.app.moments.fragments.FishingWaterMomentsListFragment;
import com.zenretia.app.moments.fragments.MomentFragment;
import com.zenretia.app.moments.fragments.MomentsListFragment;
import com.zenretia.app.moments.models.MomentsListItemModel;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class MomentsTest extends ContentTestCase {

	@Test
	public void momentDetails() throws Exception {
		logIn("troutbum", "trout789");
		MomentActivity screen = openLink("zenretia://moments/201", MomentActivity.class);
		waitUntil("the moment", () -> texts(screen).contains("hechtjaeger Wunderschön."));
		// The second test shows the other user owns moment 201, so for this user the screen has no
		// delete item.
		assertNull(screen.findViewById(R.id.zenretia_menu_delete));
		List<String> values = detailValues(fragment(screen, MomentFragment.class).getListView());
		assertTrue(values.toString(), values.containsAll(Arrays.asList("angler", "Riddarfjärden", "Sunrise over Riddarfjärden, calm water.")));
	}

	@Test
	public void ownerDeletesAMomentOfATrip() throws Exception {
		logIn("angler", "fish123");
		FishingTripActivity trip = openLink("zenretia://trips/501", FishingTripActivity.class);
		ViewPager pager = (ViewPager) view(fragment(trip, FishingTripFragment.class), R.id.pager);
		// The pager holds six tabs once loaded; after moving to index 4 the moments list fragment
		// is the one read.
		waitUntil("the tabs", () -> pager.getAdapter().getCount() == 6);
		pager.setCurrentItem(4);
		ListView moments = fragment(trip, MomentsListFragment.class).getListView();
		waitUntil("the trip's moment", () -> items(moments).size() == 1);
		// A null view at position 0 is enough for the list's click listener to open the first
		// moment.
		moments.performItemClick(null, 0, 0);

		MomentActivity screen = follow(MomentActivity.class);
		// The delete item is not there at first, so the test waits for it to appear before
		// tapping.
		waitUntil("the owner's menu", () -> screen.findViewById(R.id.zenretia_menu_delete) != null);
		screen.findViewById(R.id.zenretia_menu_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the moment screen to close", screen::isFinishing);
		// Both the emptied tab and the key 201 gone from the backend store are required, so the
		// deletion must reach the server and the tab must refresh.
		waitUntil("the tab without it", () -> items(fragment(trip, MomentsListFragment.class).getListView()).isEmpty());
		assertFalse(backend.getStore().content.moments.containsKey(201));
	}

	@Test
	public void momentsOfAFishingWater() throws Exception {
		logIn("angler", "fish123");
		FishingWaterMomentsActivity screen = openLink("zenretia://fishingwaters/1/moments", FishingWaterMomentsActivity.class);
		ListView list = fragment(screen, FishingWaterMomentsListFragment.class).getListView();
		waitUntil("the water's moments", () -> items(list).size() == 2);
		// The water's moments come in the order 201, then 205.
		assertEquals(201, ((MomentsListItemModel) items(list).get(0)).getId());
		assertEquals(205, ((MomentsListItemModel) items(list).get(1)).getId());
	}
}
