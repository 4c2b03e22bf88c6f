/*
 * Checks the explorer map on the main screen: which water markers appear for the visible area and
 * zoom, which waters the first login follows, and that a marker's info window opens the water's
 * details. marker scans the map's markers by title. water reads the explorer view's private
 * mFishingWaterModels map by reflection. Both are public static, and FishingWaterDetailsTest
 * reuses water.
 */
package com.zenretia.app.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zenretia.app.AppTestCase;
import com.zenretia.app.R;
import com.zenretia.app.explorer.views.ExplorerMapView;
import com.zenretia.app.fishingwater.activities.FishingWaterDetailsActivity;
import com.zenretia.app.log.models.FishingWaterModel;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

public class ExplorerTest extends AppTestCase {

	/** The marker of the water with this name, or null. */
	public static Marker marker(GoogleMap map, String name) {
		// Returns the first marker whose title equals the name; if titles repeat, later markers
		// are never returned.
		for (Marker marker : map.getMarkers()) {
			if (name.equals(marker.getTitle())) {
				return marker;
			}
		}
		return null;
	}

	/** The water the explorer's marker with this id was made from, or null. */
	@SuppressWarnings("unchecked")
	public static FishingWaterModel water(ExplorerMapView view, int id) throws Exception {
		// Reflection reaches the private map; if the field is renamed, getDeclaredField throws
		// NoSuchFieldException and the test errors.
		Field field = ExplorerMapView.class.getDeclaredField("mFishingWaterModels");
		field.setAccessible(true);
		Map<Integer, FishingWaterModel> waters = (Map<Integer, FishingWaterModel>) field.get(view);
		// Gives null while the view has no map yet, and null for an id it has not loaded.
		return waters != null ? waters.get(id) : null;
	}

	@Test
	public void theMapShowsTheWatersOfTheVisibleAreaAndOpensOne() throws Exception {
		// Logged in in Hampshire: only the River Test is around, and the first login follows it.
		setDeviceLocation(51.06, -1.50);
		final ExplorerMapView view = (ExplorerMapView) logIn("angler", "fish123").findViewById(R.id.map);
		final GoogleMap map = view.getMap();
		waitUntil("the River Test on the map", () -> marker(map, "River Test") != null);
		assertNull(marker(map, "Riddarfjärden"));
		// Water 9 is already followed, since the first login followed the waters around this
		// location.
		assertTrue(water(view, 9).isFollowed());

		// Moving to Stockholm loads its waters: Brunnsviken has a trip going on, Norrviken no catch.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(59.40, 18.00), map.getCameraPosition().zoom));
		// The camera keeps its zoom, so only the visible area changes before waiting for the new
		// markers.
		waitUntil("Stockholm's waters", () -> marker(map, "Brunnsviken") != null && marker(map, "Norrviken") != null);
		assertFalse(water(view, 2).isFollowed());
		assertEquals(1, water(view, 2).getOngoingTripsAvatarsList().size());
		assertFalse(water(view, 2).isEmpty());
		// Norrviken, id 8, reports empty, while Brunnsviken, id 2, does not.
		assertTrue(water(view, 8).isEmpty());

		Marker brunnsviken = marker(map, "Brunnsviken");
		// Marker first, then its info window, in the order a user taps them, to start the details
		// screen.
		map.clickMarker(brunnsviken);
		map.clickInfoWindow(brunnsviken);
		FishingWaterDetailsActivity details = follow(FishingWaterDetailsActivity.class);
		waitUntil("the water's details", () -> texts(details).contains("Brunnsviken"));
		// Water 2 still reports an activity count of 0 after its page is opened.
		assertEquals(0, water(view, 2).getActivityCount());
	}

	@Test
	public void zoomingOutLoadsTheWatersFarther() throws Exception {
		final GoogleMap map = ((ExplorerMapView) logIn("angler", "fish123").findViewById(R.id.map)).getMap();
		waitUntil("Riddarfjärden on the map", () -> marker(map, "Riddarfjärden") != null);

		// The target stays the same while zoom drops to 3, widening the area enough for the far
		// waters awaited next.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 3));
		waitUntil("the waters of Europe", () -> marker(map, "River Test") != null && marker(map, "Bodensee, Friedrichshafen") != null);
	}

	@Test
	public void theFirstLoginFollowsTheWatersAround() throws Exception {
		final ExplorerMapView view = (ExplorerMapView) logIn("angler", "fish123").findViewById(R.id.map);
		waitUntil("Årstaviken on the map", () -> marker(view.getMap(), "Årstaviken") != null);

		// Each of waters 1 to 3 must be followed after the first login.
		for (int id = 1; id <= 3; id++) {
			assertTrue("water " + id, water(view, id).isFollowed());
		}
	}
}
