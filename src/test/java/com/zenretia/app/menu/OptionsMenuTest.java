/*
 * Drives the action-bar menus of several screens the way the window does and checks what each item
 * starts or changes. The test logs in, launches each screen from its own intent factory, and hands
 * it to select, which builds the menu through menu, taps the item and reads the next started
 * activity from the Robolectric shadow. The filter screen reached this way is closed with its done
 * item to check the result it returns. The remaining checks are that another user's baitbox has no
 * add item, that invite shows a dialog, and that done on the sign-up follow screen clears the
 * connector's new-user flag.
 */
package com.zenretia.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.baits.activities.BaitBrandsActivity;
import com.zenretia.app.baits.activities.BaitboxActivity;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.filter.activities.FilterActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripsActivity;
import com.zenretia.app.profiles.activities.EditProfileActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class OptionsMenuTest extends AppTestCase {

	@Test
	public void actionBarItemsDoWhatTheirHandlersSay() throws Exception {
		MainActivity main = logIn("angler", "fish123");

		CatchesActivity catches = launch(CatchesActivity.class, CatchesActivity.catchesIntent(main));
		// launch takes the intent that select returned, so the filter screen opens exactly as the
		// catches screen asked for it.
		FilterActivity filter = launch(FilterActivity.class, select(catches, R.id.zenretia_menu_filter, FilterActivity.class));
		// Null as the class makes select skip the started-activity check, since done finishes the
		// screen instead of starting one.
		select(filter, R.id.zenretia_menu_done, null);
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		assertNotNull(shadowOf(filter).getResultIntent().getSerializableExtra(FilterActivity.FILTER_RESULT));

		select(launch(FishingTripsActivity.class, FishingTripsActivity.fishingTripsIntent(main)), R.id.zenretia_menu_filter, FilterActivity.class);
		select(launch(BaitboxActivity.class, BaitboxActivity.baitboxIntent(main)), R.id.zenretia_menu_add, BaitBrandsActivity.class);
		// The menu is built without a tap here: for user 2 there is no add item, so findItem
		// returns null, and select would fail its visibility assertion on it.
		assertNull(menu(launch(BaitboxActivity.class, BaitboxActivity.baitboxWithUserIntent(main, 2))).findItem(R.id.zenretia_menu_add));
		select(launch(ProfileActivity.class, ProfileActivity.profileIntent(main, 1, "angler")), R.id.zenretia_menu_edit, EditProfileActivity.class);

		select(launch(AnglersActivity.class, AnglersActivity.anglersIntent(main)), R.id.zenretia_menu_invite, null);
		// settle lets the invite dialog appear before its texts are read.
		settle();
		assertTrue(dialogTexts().containsAll(Arrays.asList("Invite from", "Facebook", "Contacts")));

		// The flag is set first so that done on the sign-up follow screen has something to clear,
		// which the last assertion checks.
		ZenreTiaApplication.getApp().tryGetConnector().setNewUser(true);
		select(launch(AnglersActivity.class, AnglersActivity.signupFollowAnglersIntent(main)), R.id.zenretia_menu_done, MainActivity.class);
		assertFalse(ZenreTiaApplication.getApp().tryGetConnector().isNewUser());
	}

	/**
	 * Selects the item from the action-bar menu the screen builds, as the window does, and returns
	 * the intent of the screen it starts (which must be of the class, if one is given).
	 */
	private static Intent select(Activity activity, int itemId, Class<? extends Activity> opens) {
		MenuItem item = menu(activity).findItem(itemId);
		// The resource entry name is the failure message, so a failing item names itself; an item
		// that exists but is hidden fails the same way as a missing one.
		assertTrue(activity.getResources().getResourceEntryName(itemId), item != null && item.isVisible());
		// Going through onMenuItemSelected with the options-panel feature reaches the screen's
		// item handler as a real tap does.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		if (opens == null) {
			return null;
		}
		// getNextStartedActivity takes the intent off the shadow's queue, so a later check on the
		// same activity sees only what starts after this.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(opens.getName(), started.getComponent().getClassName());
		return started;
	}

	/** The action-bar menu, built and prepared as the window asks the screen for it. */
	private static Menu menu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		// Creation comes before preparation: items the screen hides in its prepare step are hidden
		// only after the second call, and null is passed since no panel view exists.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}
}
