/*
 * Drives the catch detail screen through the app's own screens. As a viewer who does not own the
 * catch, it opens a catch by link, follows each detail row to the screen it opens and opens a
 * photo. As the owner, it deletes a catch from the photo grid. The private tapRow helper finds a
 * detail row by its item name and clicks it through the fragment, because the rows are list items
 * rather than views of their own.
 */
package com.zenretia.app.catches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaImagesViewerActivity;
import com.zenretia.app.base.views.PhotosSliderView;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.fragments.CatchFragment;
import com.zenretia.app.catches.fragments.CatchesGridFragment;
import com.zenretia.app.catches.models.CatchDetailListItem;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.fishingwater.activities.FishingWaterDetailsActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class CatchTest extends ContentTestCase {

	@Test
	public void catchDetails() throws Exception {
		logIn("angler", "fish123");
		CatchActivity screen = openLink("zenretia://catches/1303", CatchActivity.class);
		// The title matches only once catch 1303 has loaded, so this wait also covers the detail
		// texts checked on the next line.
		waitUntil("the catch", () -> "Pike 7.2 kg, 104 cm".equals(String.valueOf(screen.getTitle())));
		assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("King of the Pike", "in Mälaren, Ekerö", "2", "angler Monster! Well done.")));
		// There is no delete action here, unlike for catch 1302 in ownerDeletesCatch, so this
		// account does not own catch 1303.
		assertNull(screen.findViewById(R.id.zenretia_menu_delete));

		CatchFragment details = fragment(screen, CatchFragment.class);
		tapRow(details, "owner");
		assertEquals(ProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		tapRow(details, "Location");
		assertEquals(FishingWaterDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		tapRow(details, "tripname");
		// peek leaves the trip screen's intent queued, and the next line takes it off, so the
		// viewer followed after the photo tap is not shadowed by it.
		assertEquals(FishingTripActivity.class.getName(), shadowOf(screen).peekNextStartedActivity().getComponent().getClassName());
		shadowOf(screen).getNextStartedActivity();

		PhotosSliderView slider = find(details.getListView(), PhotosSliderView.class);
		((ViewGroup) slider.getChildAt(0)).getChildAt(1).performClick();
		ZenreTiaImagesViewerActivity viewer = follow(ZenreTiaImagesViewerActivity.class);
		// The first image handed to the viewer is this catch's photo, matched by path suffix so
		// the base address does not matter.
		assertTrue(viewer.getIntent().getStringArrayExtra("images")[0].endsWith("/m/catches/get_image/file/c1303a.jpg"));
	}

	@Test
	public void ownerDeletesCatch() throws Exception {
		openFromMenu(logIn("angler", "fish123"), "Catches");
		CatchesActivity catches = follow(CatchesActivity.class);
		CatchesGridFragment grid = (CatchesGridFragment) page(catches, 3);
		// The grid shows 17 catches before any change, so reaching that count means loading has
		// finished.
		waitUntil("the grid", () -> items(grid.getGridView()).size() == 17);
		assertEquals(1302, id(grid.getGridView(), 2));
		// Clicks position 2, which holds catch 1302 as checked just above.
		grid.getGridView().performItemClick(null, 2, 0);
		CatchActivity screen = follow(CatchActivity.class);
		waitUntil("the owner's menu", () -> screen.findViewById(R.id.zenretia_menu_delete) != null);

		screen.findViewById(R.id.zenretia_menu_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the catch screen to close", screen::isFinishing);
		// Removing 1302 leaves 16 items and moves the next catch, 1301, up into position 2, which
		// the last assertion checks.
		waitUntil("the grid without it", () -> items(grid.getGridView()).size() == 16);
		assertFalse(backend.getStore().content.catches.containsKey(1302));
		assertEquals(1301, id(grid.getGridView(), 2));
	}

	@Test
	public void unknownCatchShowsNothing() throws Exception {
		logIn("angler", "fish123");
		CatchActivity screen = openLink("zenretia://catches/99999", CatchActivity.class);
		settle();
		// No catch has id 99999, so the fragment never gets a list adapter and the owner's delete
		// action stays hidden.
		assertNull(fragment(screen, CatchFragment.class).getListAdapter());
		assertNull(screen.findViewById(R.id.zenretia_menu_delete));
	}

	/** Taps the detail row with the item name. */
	private static void tapRow(CatchFragment details, String name) {
		ListView list = details.getListView();
		// Walks the adapter rather than the visible children, so rows scrolled out of view are
		// found as well.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CatchDetailListItem && name.equals(((CatchDetailListItem) item).getName())) {
				// No row view is passed, only the index, used as both position and id.
				details.onListItemClick(list, null, i, i);
				return;
			}
		}
		// Reached only when no row carries the name, so a missing row fails the test and names the
		// row.
		throw new AssertionError("no row " + name);
	}
}
