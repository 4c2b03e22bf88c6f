/*
 * Robolectric tests that drive the catch form end to end against the test backend and then read
 * the result back from the catches list or the image server. The form is opened from the drawer,
 * from a water's screen or from a catch's screen, and its fields are filled through picker
 * activities. Each step uses the screen or result the step before it produced, so the steps depend
 * on the order written. Saves and loads finish in the background, so the tests poll for them with
 * waitUntil before checking anything.
 */
package com.zenretia.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.models.CatchesItemModel;
import com.zenretia.app.log.activities.AddCatchActivity;
import com.zenretia.app.log.activities.CatchPreviewActivity;
import com.zenretia.app.log.activities.EditCatchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;

public class LogCatchTest extends LogTestCase {

	@Test
	public void aCatchWithAGalleryPhotoIsSavedAtThePickedWater() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		logFromMenu(main, LOG_CATCH);
		AddCatchActivity add = follow(AddCatchActivity.class);
		photoFromGallery(add, 0xff3366aa);
		// These coordinates decide which water comes first in the list that pickNearestWater taps
		// later.
		setDeviceLocation(59.3226, 18.0505);
		// The position brings the weather at the catch's date and time.
		waitUntil("the weather", () -> rowTexts(add.getWindow().getDecorView()).contains(" hPa]"));
		View grid = grid(add);
		// Catch-and-release is already on for a new catch; the test only checks it and never taps
		// it.
		assertTrue(((CompoundButton) grid.findViewById(R.id.log_cnr)).isChecked());
		// The id 1 goes with the name into the FishModel the picker returns, as a tap in the
		// species list would.
		pickFish(grid, "Pike", 1);
		// Sets the first number picker to 6 and the others to 0, so the weight is 6 kg, above the
		// 5.1 kg named below.
		pickWeight(grid, 6);
		// This form has no water yet, so saving opens the water list first and the pick is
		// delivered back to the form.
		shadowOf(add).clickMenuItem(R.id.zenretia_menu_save);
		pickNearestWater();
		deliverResult();

		// 6 kg beats the angler's best pike (5.1 kg) and the king of Riddarfjärden.
		CatchPreviewActivity preview = follow(CatchPreviewActivity.class);
		assertTrue(texts(preview).contains(preview.getString(R.string.zenretia_king_of_the) + " Pike"));
		// Cancelling the preview still lets the form finish its save, as the wait below checks.
		shadowOf(preview).clickMenuItem(R.id.zenretia_menu_cancel);
		deliverResult();
		waitUntil("the catch to be saved", add::isFinishing);

		openFromMenu(main, "Catches");
		CatchesItemModel newest = newestCatch(follow(CatchesActivity.class));
		assertEquals("Pike", newest.getFish());
		// JPEG data starts with byte 0xFF, so the first byte shows that the stored photo is served
		// as an image.
		assertEquals(0xff, download(UrlHelper.getCatchImageUrl(newest.getCatchPhoto()))[0] & 0xff);
	}

	@Test
	public void aCatchFromAWatersScreenIsSavedThereWithoutAsking() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		AddCatchActivity add = tenchAtBrunnsviken(main);
		// No water list is followed here, because the form already carries water 2.
		shadowOf(add).clickMenuItem(R.id.zenretia_menu_save);
		waitUntil("the catch to be saved", add::isFinishing);

		// The water's own catches list takes the same id 2 as a string, and its newest row should
		// be the tench.
		Intent waterCatches = new Intent(main, CatchesActivity.class).putExtra(CatchesActivity.INTENT_FISHING_WATER_ID, "2");
		assertEquals("Tench", newestCatch(launch(CatchesActivity.class, waterCatches)).getFish());
	}

	@Test
	public void aCatchThatCannotBeSentShowsAnError() throws Exception {
		AddCatchActivity add = tenchAtBrunnsviken(logIn("angler", "fish123"));
		// The backend is stopped before saving, so the request fails, the error dialog shows and
		// the form stays open.
		backend.stop();
		shadowOf(add).clickMenuItem(R.id.zenretia_menu_save);

		waitUntil("the error", () -> dialogTexts().contains("Unknown Error :("));
		assertFalse(add.isFinishing());
	}

	@Test
	public void aCatchWithoutSpeciesShowsTheFieldError() throws Exception {
		logFromMenu(logIn("angler", "fish123"), LOG_CATCH);
		AddCatchActivity add = follow(AddCatchActivity.class);
		// Dismisses the photo dialog that the form shows on start.
		ShadowDialog.getLatestDialog().dismiss();
		// Saving with no species still asks for a water first; the species check only reports
		// after that result comes back.
		shadowOf(add).clickMenuItem(R.id.zenretia_menu_save);
		pickNearestWater();
		deliverResult();
		settle();

		assertTrue(dialogTexts().contains("Choose the species of the catch."));
		assertFalse(add.isFinishing());
	}

	@Test
	public void aBaitIsPickedFromTheRecentBaitsOrTheBaitbox() throws Exception {
		logFromMenu(logIn("angler", "fish123"), LOG_CATCH);
		AddCatchActivity add = follow(AddCatchActivity.class);
		ShadowDialog.getLatestDialog().dismiss();
		View grid = grid(add);

		// The angler's last catch (6 days ago) was on the Droppen, which is first of the recent baits.
		ListView baits = listWithMore(openPicker(grid.findViewById(R.id.log_bait)), 2);
		assertEquals("12 g Silver", ((BaitboxProductModel) baits.getAdapter().getItem(1)).getName());
		// Tapping the row hands the bait back to the form, which shows part of its name in the
		// grid.
		clickItem(baits, 1);
		deliverResult();
		assertTrue(texts(grid).contains("12 g Silver"));

		// The Perch-coloured Original Floater is only in the baitbox.
		clickRowWithText(openPicker(grid.findViewById(R.id.log_bait)), "Original Floater 9 cm Perch");
		deliverResult();
		assertTrue(texts(grid).contains("9 cm Perch"));
	}

	@Test
	public void anOwnCatchIsEditedFromItsScreen() throws Exception {
		logIn("angler", "fish123");
		// Catch 1302 is the logged-in angler's own, which the edit menu item relies on.
		CatchActivity screen = launch(CatchActivity.class, CatchActivity.catchIntent(RuntimeEnvironment.getApplication(), 1302, ""));
		// The title joins species, weight and length, so it shows only once the catch has loaded.
		waitUntil("the catch", () -> "Perch 0.45 kg, 31 cm".equals(String.valueOf(screen.getTitle())));
		shadowOf(screen).clickMenuItem(R.id.zenretia_menu_edit);
		EditCatchActivity edit = follow(EditCatchActivity.class);
		View grid = grid(edit);
		// The catch's bait by its name, and released.
		assertTrue(texts(grid).contains("Abu Garcia 12 g Silver"));
		assertTrue(((CompoundButton) grid.findViewById(R.id.log_cnr)).isChecked());
		pickWeight(grid, 4);
		// The length picker opens at the catch's 31 cm, so saving it unchanged keeps them.
		openPicker(grid.findViewById(R.id.log_length)).findViewById(R.id.save_button).performClick();
		deliverResult();
		ViewGroup photos = (ViewGroup) grid.findViewById(R.id.photos);
		// Removes the first existing photo and confirms; further down, its file c1302a.jpg must no
		// longer be served.
		photos.getChildAt(0).findViewById(R.id.delete_button).performClick();
		clickDialogButton(Dialog.BUTTON_POSITIVE);
		// Tapping the photo field brings the photo dialog back, and photoFromGallery answers it.
		grid.findViewById(R.id.log_photo).performClick();
		photoFromGallery(edit, 0xff22aa44);
		shadowOf(edit).clickMenuItem(R.id.zenretia_menu_save);
		waitUntil("the edit to be saved", edit::isFinishing);

		// Only the weight in the title changes, from 0.45 kg to 4 kg; the length stays 31 cm.
		waitUntil("the catch to reload", () -> "Perch 4 kg, 31 cm".equals(String.valueOf(screen.getTitle())));
		// A FileNotFoundException means the deleted photo is gone; a successful download reaches
		// fail().
		try {
			download(UrlHelper.getCatchImageUrl("c1302a.jpg"));
			fail("the removed photo is still served");
		} catch (FileNotFoundException expected) {
		}
	}

	/** The catch form opened from Brunnsviken's screen, with a tench picked. */
	private AddCatchActivity tenchAtBrunnsviken(MainActivity main) throws Exception {
		// Opening the form with water id 2 and its name means that saving skips the water list.
		AddCatchActivity add = launch(AddCatchActivity.class, AddCatchActivity.addCatchWithFishingWaterIntent(main, 2, "Brunnsviken"));
		// Dismisses the photo dialog before picking the species.
		ShadowDialog.getLatestDialog().dismiss();
		pickFish(grid(add), "Tench", 12);
		return add;
	}

	/** The newest row of the catches screen's list. */
	static CatchesItemModel newestCatch(CatchesActivity screen) throws Exception {
		// The catches live in the screen's date tab; tab waits for that tab and shows it.
		ListView list = (ListView) tab(screen, screen.getString(R.string.zenretia_date)).findViewById(android.R.id.list);
		// The adapter wraps the rows for headers, so only rows of the wrapped adapter are counted.
		waitUntil("the catches", () -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		// Row 0 of the wrapped adapter is taken as the newest, which relies on the tab's
		// newest-first order.
		return (CatchesItemModel) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0);
	}
}
