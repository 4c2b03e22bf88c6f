/*
 * Checks the main screen's navigation drawer: each entry opens its screen, two entries open choice
 * dialogs, and the menu key, home button and back key open and close the drawer. The drawer moves
 * only while frames are drawn, so draw advances the main looper and redraws the window after each
 * input, before any open or closed state is asserted.
 */
package com.zenretia.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.activity.activities.FeedActivity;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.baits.activities.BaitboxActivity;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.zenretia.app.premium.activities.BuyPremiumActivity;
import com.zenretia.app.profiles.activities.EditProfileActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;
import com.zenretia.app.species.activities.FishSpeciesActivity;
import com.zenretia.app.support.activities.SupportActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTestCase {

	@Test
	public void everyDrawerEntryOpensItsScreen() throws Exception {
		MainActivity main = logIn("angler", "fish123");

		// The entry labelled with the user name opens the profile with user id 1, the logged-in
		// user; 0 is only the default if the extra is missing.
		assertEquals(1, assertOpens(main, "angler", ProfileActivity.class).getIntExtra(ProfileActivity.INTENT_USER_ID, 0));
		assertOpens(main, "Explore", MainActivity.class);
		assertOpens(main, "Catches", CatchesActivity.class);
		assertOpens(main, "Feed", FeedActivity.class);
		// For this account, the Analyze entry is expected to open the premium purchase screen.
		assertOpens(main, "Analyze", BuyPremiumActivity.class);
		assertOpens(main, "Anglers", AnglersActivity.class);
		assertOpens(main, "Baitbox", BaitboxActivity.class);
		assertOpens(main, "Fish species", FishSpeciesActivity.class);
		assertOpens(main, "Settings", EditProfileActivity.class);
		assertOpens(main, "Support", SupportActivity.class);

		openFromMenu(main, "Log");
		settle();
		assertTrue(dialogTexts().containsAll(Arrays.asList("Fishing trip", "Add catch", "Add moment")));
		// The Log dialog is dismissed so that the next check reads the friend-finder dialog and
		// not the older one.
		ShadowDialog.getLatestDialog().dismiss();
		openFromMenu(main, "Find friends");
		settle();
		assertTrue(dialogTexts().containsAll(Arrays.asList("Invite from", "Facebook", "Contacts")));
	}

	@Test
	public void menuKeyAndHomeToggleTheDrawerAndBackClosesIt() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		View menu = main.addonSlider().getLeftView();

		key(main, KeyEvent.KEYCODE_MENU);
		assertTrue(main.addonSlider().isDrawerOpen(menu));
		key(main, KeyEvent.KEYCODE_BACK);
		assertFalse(main.addonSlider().isDrawerOpen(menu));
		// Back only closes the open drawer; the activity must not finish.
		assertFalse(main.isFinishing());

		shadowOf(main).clickMenuItem(android.R.id.home);
		// clickMenuItem does not draw by itself, so draw is called to let the drawer move.
		draw(main);
		assertTrue(main.addonSlider().isDrawerOpen(menu));
		shadowOf(main).clickMenuItem(android.R.id.home);
		draw(main);
		assertFalse(main.addonSlider().isDrawerOpen(menu));

		// A tapped entry closes the drawer.
		key(main, KeyEvent.KEYCODE_MENU);
		openFromMenu(main, "Catches");
		draw(main);
		assertFalse(main.addonSlider().isDrawerOpen(menu));
	}

	/** Taps the entry and returns the intent of the screen it opens. */
	private static Intent assertOpens(ZenreTiaMenuActivity activity, String entry, Class<? extends Activity> screen) {
		openFromMenu(activity, entry);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The entry label is the assertion message, so a failure names the entry that went wrong.
		assertEquals(entry, screen.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Presses and releases the key, then lets the drawer move. */
	private static void key(Activity activity, int keyCode) throws Exception {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		draw(activity);
	}

	/** The drawer moves only while the screen draws: draws for a second. */
	private static void draw(Activity activity) {
		// Drawing needs a canvas, and a 480 by 800 bitmap provides one.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// 50 steps of 20 ms advance the main looper by 1000 ms in all, drawing after each step so
		// the animation frames run.
		for (int i = 0; i < 50; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}
}
