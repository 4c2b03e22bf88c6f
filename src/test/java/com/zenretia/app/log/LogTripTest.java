/*
 * Robolectric tests of fishing trips. They start a trip from the drawer or at a new water, pause,
 * resume, finish and delete it, log catches and moments during it, and restore it after the
 * application restarts. The running trip is read through the FishingTripModel held by
 * ZenreTiaApplication. Its id turns non-null once the trip has started, and its status follows the
 * stop and resume buttons. Most steps wait on that shared state or on the screen the previous step
 * started, so the order of taps matters.
 */
package com.zenretia.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.explorer.views.ExplorerMapView;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.log.activities.AddCatchActivity;
import com.zenretia.app.log.activities.AddMomentActivity;
import com.zenretia.app.log.activities.FishingWaterActivity;
import com.zenretia.app.log.activities.LogTripActivity;
import com.zenretia.app.log.models.FishingTripModel;
import com.zenretia.app.log.models.FishingTripModel.FishingTripStatus;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.pickers.activities.PickerActivity;
import com.zenretia.stubs.server.User;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class LogTripTest extends LogTestCase {

	@Test
	public void aTripStartsAtTheNearestWaterFromTheDrawer() throws Exception {
		LogTripActivity log = startTrip(logIn("angler", "fish123"));

		assertTrue(texts(log).contains("Riddarfjärden"));
		// The map overlay comes from the stand-in's record of the trip.
		final GoogleMap map = ((SupportMapFragment) log.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Exactly one marker, the start, is expected once the overlay has loaded.
		waitUntil("the start on the map", () -> map.getMarkers().size() == 1);
	}

	@Test
	public void aTripIsRecordedPausedResumedAndFinished() throws Exception {
		LogTripActivity log = startTrip(logIn("angler", "fish123"));
		final FishingTripModel trip = ZenreTiaApplication.getApp().getFishingTrip();
		// A position update makes the trip fetch weather under mfmWeather, which the Data tab
		// later shows.
		setDeviceLocation(59.3230, 18.0520);
		waitUntil("the weather there", () -> trip.get("mfmWeather") != null);
		// Row 2 of the method list is the choice that the Data tab shows as Fly fishing.
		pickListRow(openPicker(tripView(log, R.id.log_method)), 2);

		// The stop button pauses the trip rather than ending it, and the new status is waited for.
		tripView(log, R.id.zenretia_log_stop_button).performClick();
		waitUntil("the pause", () -> trip.getStatus() == FishingTripStatus.Paused);
		// While the trip is paused, the screen's first text starts with the paused label.
		assertTrue(texts(log).get(0).startsWith(log.getString(R.string.zenretia_paused)));
		tripView(log, R.id.zenretia_log_resume_button).performClick();
		waitUntil("the trip to go on", () -> trip.getStatus() == FishingTripStatus.Started);
		tripView(log, R.id.zenretia_log_finish_button).performClick();
		// The finish dialog's positive button ends the trip and opens the trip's own screen.
		clickDialogButton(Dialog.BUTTON_POSITIVE);

		FishingTripActivity tripScreen = follow(FishingTripActivity.class);
		assertFalse(ZenreTiaApplication.getApp().isFishingTripActive());
		String data = rowTexts(tab(tripScreen, "Data"));
		assertTrue(data, data.contains("Fly fishing") && data.contains("[Weather"));
	}

	@Test
	public void catchesAndMomentsLoggedDuringATripShowOnItsScreen() throws Exception {
		LogTripActivity log = startTrip(logIn("angler", "fish123"));
		pickListRow(openPicker(tripView(log, R.id.log_method)), 4);

		// The toolbar's + offers a catch and a moment of the trip.
		tripView(log, R.id.zenretia_log_add_button).performClick();
		// Row 0 of the + dialog starts a catch and row 1 a moment, both tied to the running trip,
		// so no water is asked for.
		clickItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
		AddCatchActivity addCatch = follow(AddCatchActivity.class);
		ShadowDialog.getLatestDialog().dismiss();
		pickFish(grid(addCatch), "Perch", 2);
		shadowOf(addCatch).clickMenuItem(R.id.zenretia_menu_save);
		waitUntil("the catch to be saved", addCatch::isFinishing);
		tripView(log, R.id.zenretia_log_add_button).performClick();
		clickItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
		AddMomentActivity addMoment = follow(AddMomentActivity.class);
		photoFromGallery(addMoment, 0xff8844cc);
		typeText(openPicker(grid(addMoment).findViewById(R.id.log_comment)), "Pike follows");
		shadowOf(addMoment).clickMenuItem(R.id.zenretia_menu_save);
		waitUntil("the moment to be saved", addMoment::isFinishing);
		tripView(log, R.id.zenretia_log_finish_button).performClick();
		clickDialogButton(Dialog.BUTTON_POSITIVE);

		FishingTripActivity tripScreen = follow(FishingTripActivity.class);
		// Each tab is looked up by its title, and its texts must show what was logged during the
		// trip.
		assertTrue(texts(tab(tripScreen, tripScreen.getString(R.string.zenretia_catches))).contains("Perch"));
		assertTrue(texts(tab(tripScreen, tripScreen.getString(R.string.zenretia_moments))).contains("Pike follows"));
	}

	@Test
	public void aRunningTripSurvivesARestartAndShowsOnEveryMenuScreen() throws Exception {
		startTrip(logIn("angler", "fish123"));
		int tripId = ZenreTiaApplication.getApp().getFishingTrip().getFishingTripId();

		// A new process restores the trip from trip.ser.
		ZenreTiaApplication.getApp().onCreate();
		MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		View toolbar = main.findViewById(R.id.toolbar);
		// After the restore, the menu screen's toolbar shows the trip with a clock at 0:00:00.
		waitUntil("the trip's toolbar", () -> toolbar.getVisibility() == View.VISIBLE && texts(toolbar).contains("0:00:00"));
		toolbar.findViewById(R.id.zenretia_log_resume_button).performClick();
		follow(LogTripActivity.class);

		assertEquals(tripId, ZenreTiaApplication.getApp().getFishingTrip().getFishingTripId().intValue());
		assertEquals(FishingTripStatus.Started, ZenreTiaApplication.getApp().getFishingTrip().getStatus());
	}

	@Test
	public void theRunningTripCanBeDeleted() throws Exception {
		LogTripActivity log = startTrip(logIn("angler", "fish123"));
		Integer tripId = ZenreTiaApplication.getApp().getFishingTrip().getFishingTripId();

		// The trip is paused before finishing, so the finish dialog opens from the paused state.
		tripView(log, R.id.zenretia_log_stop_button).performClick();
		waitUntil("the pause", () -> ZenreTiaApplication.getApp().getFishingTrip().getStatus() == FishingTripStatus.Paused);
		tripView(log, R.id.zenretia_log_finish_button).performClick();
		// The neutral button leads to deleting the trip, and the next dialog's positive button
		// confirms it.
		clickDialogButton(Dialog.BUTTON_NEUTRAL);
		clickDialogButton(Dialog.BUTTON_POSITIVE);

		waitUntil("the log screen to close", log::isFinishing);
		assertFalse(ZenreTiaApplication.getApp().isFishingTripActive());
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
		Object[] params = {connector.getUsername(), connector.getPassword(), tripId};
		// With the user's credentials, the backend returns an empty map for the deleted trip's id.
		assertTrue(((Map<?, ?>) connector.execSyncMethod("dolphin.getFishingTrip", params)).isEmpty());
	}

	@Test
	public void aWaterPickedWhileTheLogScreenIsOpenGetsTheTrip() throws Exception {
		logFromMenu(logIn("angler", "fish123"), LOG_TRIP);
		pickNearestWater();
		FishingWaterActivity privacy = follow(FishingWaterActivity.class);
		// The stand-in turns the start down while the account's password is another.
		User angler = backend.getStore().userByName("angler");
		// The stored hash is kept so it can be put back after the failed start.
		String password = angler.passwordMd5;
		// The store is locked around each change, so the backend sees the change under the same
		// lock.
		synchronized (backend.getStore()) {
			angler.passwordMd5 = "";
		}
		privacy.findViewById(R.id.start_button).performClick();
		LogTripActivity log = follow(LogTripActivity.class);
		// The log screen has already opened when the failure dialog shows.
		waitUntil("the failed start", () -> !dialogTexts().isEmpty());
		synchronized (backend.getStore()) {
			angler.passwordMd5 = password;
		}

		// The log screen stays open; its drawer's Log picks the second water.
		logFromMenu(log, LOG_TRIP);
		// Row 1 of the water list is the second water, which should turn out to be Årstaviken.
		clickItem(listWithMore(follow(FishingWaterActivity.class), 1), 1);
		follow(FishingWaterActivity.class).findViewById(R.id.start_button).performClick();
		// The start asks to bring the log screen that is already open to the front; bringToFront
		// acts that out for the intent the top screen started.
		bringToFront(log, shadowOf(top()).getNextStartedActivity());
		LogTripActivity again = follow(LogTripActivity.class);
		waitUntil("the trip to start", () -> ZenreTiaApplication.getApp().getFishingTrip().getFishingTripId() != null);

		assertEquals("Årstaviken", ZenreTiaApplication.getApp().getFishingTrip().get("Location"));
		assertTrue(texts(again).contains("Årstaviken"));
	}

	/** Hands the intent to the screen, brought to the front as the system does for FLAG_ACTIVITY_REORDER_TO_FRONT. */
	private void bringToFront(Activity screen, Intent intent) {
		// Fails unless the intent carries FLAG_ACTIVITY_REORDER_TO_FRONT, so a change in how the
		// app starts the log screen shows up here.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		destroyFinished();
		// The matching controller is moved to the end of stack and gets the intent as a new
		// intent; if the screen is not on the stack, nothing happens.
		for (ActivityController<? extends Activity> controller : stack) {
			if (controller.get() == screen) {
				stack.remove(controller);
				stack.add(controller);
				controller.newIntent(intent);
				return;
			}
		}
	}

	@Test
	public void aTripStartsAtANewWater() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		setDeviceLocation(59.40, 18.30);
		logFromMenu(main, LOG_TRIP);
		FishingWaterActivity waters = follow(FishingWaterActivity.class);
		ListView list = listWithMore(waters, 1);
		// The add-water row is the last row of the list.
		int addRow = list.getAdapter().getCount() - 1;
		assertTrue(texts(list.getAdapter().getView(addRow, null, list)).contains("+ Add a new fishing water"));
		clickItem(list, addRow);
		FishingWaterActivity form = follow(FishingWaterActivity.class);
		setDeviceLocation(59.41, 18.31);
		ListView fields = listWithMore(form, 2);
		// Field row 1 takes the name, row 2 a choice from a list, and row 4 a position on a map.
		typeText(openPicker(fields, 1), "Lilla Värtan");
		pickListRow(openPicker(fields, 2), 2);
		PickerActivity mapPicker = openPicker(fields, 4);
		((SupportMapFragment) mapPicker.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().clickMap(new LatLng(59.42, 18.33));
		mapPicker.findViewById(R.id.save_button).performClick();
		deliverResult();
		// Saving the form leads to another water screen, whose start button begins the trip.
		shadowOf(form).clickMenuItem(R.id.zenretia_menu_save);
		follow(FishingWaterActivity.class).findViewById(R.id.start_button).performClick();
		LogTripActivity log = follow(LogTripActivity.class);
		waitUntil("the trip to start", () -> ZenreTiaApplication.getApp().getFishingTrip().getFishingTripId() != null);

		assertTrue(texts(log).contains("Lilla Värtan"));
		// The stand-in keeps the new water: the explorer shows it there.
		GoogleMap map = ((ExplorerMapView) main.findViewById(R.id.map)).getMap();
		// Moving the camera to the clicked spot at zoom 12 puts the new water in view.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(59.42, 18.33), 12));
		// The marker must match both the name and the clicked latitude 59.42.
		waitUntil("the new water on the map", () -> map.getMarkers().stream()
				.anyMatch(m -> "Lilla Värtan".equals(m.getTitle()) && m.getPosition().latitude == 59.42));
	}
}
