/*
 * Covers one fishing trip screen and deleting a trip. fishingTripTabs opens trip 501 by link as an
 * account that does not own it. It then walks the pager's tabs, data rows, catches, moments and
 * map markers. ownerDeletesAFinishedTrip opens owner 1's trip list, deletes trip 505 through the
 * confirmation dialog, and checks both the reloaded list and the backend store. The list helpers
 * come from ContentTestCase and FishingTripsTest.
 */
package com.zenretia.app.fishingtrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.zenretia.app.R;
import com.zenretia.app.catches.ContentTestCase;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.fragments.CatchesListFragment;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripsActivity;
import com.zenretia.app.fishingtrips.fragments.FishingTripDetailsFragment;
import com.zenretia.app.fishingtrips.fragments.FishingTripFragment;
import com.zenretia.app.fishingtrips.fragments.FishingTripMapFragment;
import com.zenretia.app.fishingtrips.fragments.FishingTripsListFragment;
import com.zenretia.app.moments.fragments.MomentsListFragment;
import com.zenretia.app.moments.models.MomentsListItemModel;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FishingTripTest extends ContentTestCase {

	@Test
	public void fishingTripTabs() throws Exception {
		logIn("troutbum", "trout789");
		FishingTripActivity screen = openLink("zenretia://trips/501", FishingTripActivity.class);
		ViewPager pager = (ViewPager) view(fragment(screen, FishingTripFragment.class), R.id.pager);
		// Waiting for six pages ensures the trip has loaded before the titles are read.
		waitUntil("the tabs", () -> pager.getAdapter().getCount() == 6);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			tabs.add(pager.getAdapter().getPageTitle(i).toString());
		}
		assertEquals(Arrays.asList("Activity", "Map", "Data", "Catches", "Moments", "Comments"), tabs);
		assertEquals("Riddarfjärden", screen.getTitle().toString());
		// There is no delete action: the data tab shows "angler" as the trip's person, not the
		// account logged in here.
		assertTrue(screen.findViewById(R.id.zenretia_menu_delete) == null);

		// Each tab's fragment is looked up only after the pager has moved to that tab.
		pager.setCurrentItem(2);
		ListView data = fragment(screen, FishingTripDetailsFragment.class).getListView();
		assertTrue(detailValues(data).containsAll(Arrays.asList("angler", "4 h 35 min", "2", "Spinning")));

		pager.setCurrentItem(3);
		ListView catches = fragment(screen, CatchesListFragment.class).getListView();
		waitUntil("the trip's catches", () -> items(catches).size() == 2);
		// The trip's two catches come as 1302 then 1301.
		assertEquals(Arrays.asList(1302, 1301), Arrays.asList(id(catches, 0), id(catches, 1)));

		pager.setCurrentItem(4);
		ListView moments = fragment(screen, MomentsListFragment.class).getListView();
		waitUntil("the trip's moment", () -> items(moments).size() == 1);
		assertEquals(201, ((MomentsListItemModel) items(moments).get(0)).getId());

		pager.setCurrentItem(1);
		GoogleMap map = fragment(screen, FishingTripMapFragment.class).getMap();
		// The map has five markers, and the one at index 2 opens catch 1301, as the last check
		// shows.
		assertEquals(5, map.getMarkers().size());
		Marker catchMarker = map.getMarkers().get(2);
		map.clickMarker(catchMarker);
		map.clickInfoWindow(catchMarker);
		// On this path the catch id travels as an int extra, read with default 0.
		assertEquals(1301, follow(CatchActivity.class).getIntent().getIntExtra("catchId", 0));
	}

	@Test
	public void ownerDeletesAFinishedTrip() throws Exception {
		logIn("angler", "fish123");
		FishingTripsActivity trips = launch(FishingTripsActivity.class, FishingTripsActivity.fishingTripsWithOwnerIntent(RuntimeEnvironment.getApplication(), 1));
		ListView list = fragment(trips, FishingTripsListFragment.class).getListView();
		waitUntil("the trips", () -> FishingTripsTest.ids(list).equals(Arrays.asList(501, 505)));
		// With items 501 and 505, position 2 opens 505, one past its index, as the list left after
		// deletion confirms.
		list.performItemClick(null, 2, 0);
		FishingTripActivity screen = follow(FishingTripActivity.class);
		// The delete action appears only once the owner's trip has loaded.
		waitUntil("the owner's menu", () -> screen.findViewById(R.id.zenretia_menu_delete) != null);

		screen.findViewById(R.id.zenretia_menu_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the trip screen to close", screen::isFinishing);
		ListView reloaded = fragment(trips, FishingTripsListFragment.class).getListView();
		// Only trip 501 remains once the list reloads.
		waitUntil("the list without it", () -> FishingTripsTest.ids(reloaded).equals(Arrays.asList(501)));
		// Deleting the trip also removed catch 1308 from the backend store.
		assertFalse(backend.getStore().content.catches.containsKey(1308));
	}
}
