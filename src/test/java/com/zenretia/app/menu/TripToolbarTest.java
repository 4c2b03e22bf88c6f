/*
 * Checks that a fishing trip saved as running brings up the log toolbar on menu screens, with a
 * running timer and buttons that resume the log or offer additions to it. saveRunningTrip writes a
 * started trip through FishingTripModel, setting its private fields by reflection through field.
 * The application's onCreate is run again so the saved trip is picked up before the catches screen
 * launches. The main screen is checked first, while no trip exists, to show the toolbar starts
 * hidden.
 */
package com.zenretia.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.log.activities.LogTripActivity;
import com.zenretia.app.log.models.FishingTripModel;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TripToolbarTest extends AppTestCase {

	@Test
	public void aRunningTripShowsTheToolbarOnMenuScreens() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());

		// 3725 seconds is 1 hour, 2 minutes and 5 seconds, so the timer reads 1:02:05; the pattern
		// leaves the last digit open for seconds that pass before the read.
		saveRunningTrip(main, 3725);
		ZenreTiaApplication.getApp().onCreate();
		CatchesActivity catches = launch(CatchesActivity.class, CatchesActivity.catchesIntent(main));

		assertEquals(View.VISIBLE, catches.findViewById(R.id.toolbar).getVisibility());
		String timer = ((TextView) catches.findViewById(R.id.zenretia_log_timer_text)).getText().toString();
		assertTrue(timer, timer.matches("1:02:0\\d"));

		catches.findViewById(R.id.zenretia_log_resume_button).performClick();
		assertEquals(LogTripActivity.class.getName(), shadowOf(catches).getNextStartedActivity().getComponent().getClassName());

		catches.findViewById(R.id.zenretia_log_add_button).performClick();
		settle();
		assertTrue(dialogTexts().containsAll(Arrays.asList("Add catch", "Add moment")));
		// A running trip's add dialog offers catches and moments but no new fishing trip.
		assertFalse(dialogTexts().contains("Fishing trip"));
		ShadowDialog.getLatestDialog().dismiss();

		openFromMenu(catches, "Log");
		assertEquals(LogTripActivity.class.getName(), shadowOf(catches).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Saves a trip that started the given seconds ago and runs, as the log flow's FishingTripModel
	 * saves one once the server has started it.
	 */
	@SuppressWarnings("unchecked")
	private static void saveRunningTrip(MainActivity main, int secondsAgo) throws Exception {
		FishingTripModel trip = new FishingTripModel();
		field("fishingTripId").set(trip, 1);
		field("status").set(trip, FishingTripModel.FishingTripStatus.Started);
		((List<Date>) field("times").get(trip)).add(new Date(System.currentTimeMillis() - secondsAgo * 1000L));
		FishingTripModel.saveTrip(main, trip);
	}

	private static Field field(String name) throws Exception {
		Field field = FishingTripModel.class.getDeclaredField(name);
		// setAccessible lets the test write fields that FishingTripModel does not expose.
		field.setAccessible(true);
		return field;
	}
}
