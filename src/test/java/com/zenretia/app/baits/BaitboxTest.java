package com.zenretia.app.baits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.baits.activities.BaitBrandsActivity;
import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.baits.activities.BaitProductGroupsActivity;
import com.zenretia.app.baits.activities.BaitProductsActivity;
import com.zenretia.app.baits.activities.BaitboxActivity;
import com.zenretia.app.baits.views.BaitboxSwitchListViewItem;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.fragments.CatchesFragment;
import com.zenretia.app.menu.fragments.MenuFragment;
import com.zenretia.app.menu.models.MenuActivityItem;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The own baitbox, the bait catalogue and a bait's details. A tall screen keeps every list row
 * laid out.
 */
@Config(qualifiers = "h2000dp")
public class BaitboxTest extends AppTestCase {

	@Test
	public void drawerOpensTheOwnBaitbox() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		openFromDrawer(main, MenuActivityItem.MenuActivityItemType.Baitbox);
		final BaitboxActivity baitbox = follow(BaitboxActivity.class);

		waitUntil("the baitbox", () -> texts(list(baitbox)).equals(Arrays.asList("A", "Abu Garcia", "Droppen 12 g Silver",
				"R", "Rapala", "Original Floater 9 cm Perch", "S", "Savage Gear", "Cannibal Shad 12.5 cm Perch")));
	}

	@Test
	public void addLeadsThroughTheCatalogueToABait() throws Exception {
		logIn("angler", "fish123");
		shadowOf(openBaitboxLink()).clickMenuItem(R.id.zenretia_menu_add);

		clickRow(follow(BaitBrandsActivity.class), "Crankbaits");
		final BaitBrandsActivity crankbaitBrands = follow(BaitBrandsActivity.class);
		waitUntil("the brands of crankbaits", () -> texts(list(crankbaitBrands)).equals(Arrays.asList("R", "Rapala")));
		clickRow(crankbaitBrands, "Rapala");
		clickRow(follow(BaitProductGroupsActivity.class), "Shad Rap");
		clickRow(follow(BaitProductsActivity.class), "7 cm Firetiger");
		final BaitDetailsActivity details = follow(BaitDetailsActivity.class);

		waitUntil("the bait's group and brand", () -> texts(list(details)).containsAll(Arrays.asList("Shad Rap", "Rapala")));
		assertFalse(((Checkable) baitboxRow(details).findViewById(R.id.checkbox)).isChecked());
	}

	@Test
	public void baitboxSwitchTakesTheBaitOutAndBackIn() throws Exception {
		logIn("angler", "fish123");
		final BaitboxActivity baitbox = openBaitboxLink();
		clickRow(baitbox, "Original Floater 9 cm Perch");
		BaitDetailsActivity details = follow(BaitDetailsActivity.class);
		View row = baitboxRow(details);
		Checkable inBaitbox = (Checkable) row.findViewById(R.id.checkbox);
		assertTrue(inBaitbox.isChecked());

		row.performClick();
		waitUntil("the bait out of the baitbox", () -> !texts(list(baitbox)).contains("Rapala"));
		assertFalse(inBaitbox.isChecked());
		row.performClick();
		waitUntil("the bait back in the baitbox", () -> texts(list(baitbox)).contains("Original Floater 9 cm Perch"));
		assertTrue(inBaitbox.isChecked());

		details.findViewById(R.id.right_button).performClick();
		CatchesActivity catches = follow(CatchesActivity.class);
		CatchesFragment fragment = (CatchesFragment) catches.getSupportFragmentManager().findFragmentById(catches.getFragmentContainerId());
		assertEquals(Arrays.asList(4), fragment.getFilter().get("mfmBait"));
	}

	@Test
	public void failedChangeLeavesTheSwitch() throws Exception {
		logIn("angler", "fish123");
		clickRow(openBaitboxLink(), "Droppen 12 g Silver");
		View row = baitboxRow(follow(BaitDetailsActivity.class));
		Checkable inBaitbox = (Checkable) row.findViewById(R.id.checkbox);

		backend.stop();
		row.performClick();
		settle();

		assertTrue(inBaitbox.isChecked());
		assertEquals(View.VISIBLE, ((View) inBaitbox).getVisibility());
	}

	/** Opens zenretia://tacklebox as a link would, through MainActivity. */
	private BaitboxActivity openBaitboxLink() throws Exception {
		launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zenretia://tacklebox")));
		return follow(BaitboxActivity.class);
	}

	/** The "Baitbox" row of a bait's details, once they are loaded. */
	private static View baitboxRow(final Activity details) throws Exception {
		waitUntil("the baitbox row", () -> find(list(details), BaitboxSwitchListViewItem.class) != null);
		return find(list(details), BaitboxSwitchListViewItem.class);
	}

	/** Taps the drawer's entry of the type. */
	static void openFromDrawer(FragmentActivity activity, MenuActivityItem.MenuActivityItemType type) {
		ListView list = ((MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.leftView)).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof MenuActivityItem && ((MenuActivityItem) item).getType() == type) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		fail("no drawer entry " + type);
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Taps the list row showing the text, once it shows. */
	static void clickRow(final Activity activity, final String text) throws Exception {
		waitUntil("a row " + text, () -> texts(list(activity)).contains(text));
		ListView list = list(activity);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
	}

	/** The texts of the list's rows. */
	static List<String> texts(ListView list) {
		return AppTestCase.texts(list);
	}

	static <T extends View> T find(ListView list, Class<T> rowClass) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (rowClass.isInstance(list.getChildAt(i))) {
				return rowClass.cast(list.getChildAt(i));
			}
		}
		return null;
	}
}
