package com.zenretia.app.baits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.baits.activities.BaitBrandsActivity;
import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.baits.activities.BaitProductGroupsActivity;
import com.zenretia.app.baits.activities.BaitProductsActivity;
import com.zenretia.app.baits.activities.BaitboxActivity;
import com.zenretia.app.baits.views.BaitProductListViewItem;
import com.zenretia.app.baits.views.BaitboxSwitchListViewItem;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.fragments.CatchesFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The own baitbox, the bait catalogue and a bait's details. A tall screen keeps every list row
 * laid out.
 */
@Config(qualifiers = "h2000dp")
public class BaitboxTest extends AppTestCase {

	@Test
	public void drawerOpensTheOwnBaitbox() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		openFromMenu(main, "Baitbox");
		final BaitboxActivity baitbox = follow(BaitboxActivity.class);

		// The texts run letter header, brand, then that brand's products.
		waitUntil("the baitbox", () -> texts(list(baitbox)).equals(Arrays.asList("A", "Abu Garcia", "Droppen 12 g Silver",
				"R", "Rapala", "Original Floater 9 cm Perch", "S", "Savage Gear", "Cannibal Shad 12.5 cm Perch")));
	}

	@Test
	public void addLeadsThroughTheCatalogueToABait() throws Exception {
		logIn("angler", "fish123");
		shadowOf(openLink("zenretia://tacklebox", BaitboxActivity.class)).clickMenuItem(R.id.zenretia_menu_add);

		clickRow(follow(BaitBrandsActivity.class), "Crankbaits");
		final BaitBrandsActivity crankbaitBrands = follow(BaitBrandsActivity.class);
		// Only one brand carries crankbaits in the seeded data.
		waitUntil("the brands of crankbaits", () -> texts(list(crankbaitBrands)).equals(Arrays.asList("R", "Rapala")));
		clickRow(crankbaitBrands, "Rapala");
		clickRow(follow(BaitProductGroupsActivity.class), "Shad Rap");
		clickRow(follow(BaitProductsActivity.class), "7 cm Firetiger");
		final BaitDetailsActivity details = follow(BaitDetailsActivity.class);

		waitUntil("the bait's group and brand", () -> texts(list(details)).containsAll(Arrays.asList("Shad Rap", "Rapala")));
		// A bait reached through the catalogue and not yet in the baitbox shows an unchecked
		// switch.
		assertFalse(((Checkable) baitboxRow(details).findViewById(R.id.checkbox)).isChecked());
	}

	@Test
	public void baitboxSwitchTakesTheBaitOutAndBackIn() throws Exception {
		logIn("angler", "fish123");
		final BaitboxActivity baitbox = openLink("zenretia://tacklebox", BaitboxActivity.class);
		clickRow(baitbox, "Original Floater 9 cm Perch");
		BaitDetailsActivity details = follow(BaitDetailsActivity.class);
		View row = baitboxRow(details);
		Checkable inBaitbox = (Checkable) row.findViewById(R.id.checkbox);
		assertTrue(inBaitbox.isChecked());

		// Clicking the whole row works the switch. The baitbox screen is still alive and updates
		// behind the details.
		row.performClick();
		// The brand disappears from the baitbox because this was its only bait there.
		waitUntil("the bait out of the baitbox", () -> !texts(list(baitbox)).contains("Rapala"));
		assertFalse(inBaitbox.isChecked());
		row.performClick();
		waitUntil("the bait back in the baitbox", () -> texts(list(baitbox)).contains("Original Floater 9 cm Perch"));
		assertTrue(inBaitbox.isChecked());

		// The right button opens the catches filtered by this bait, which has id 4.
		details.findViewById(R.id.right_button).performClick();
		CatchesActivity catches = follow(CatchesActivity.class);
		CatchesFragment fragment = (CatchesFragment) catches.getSupportFragmentManager().findFragmentById(catches.getFragmentContainerId());
		assertEquals(Arrays.asList(4), fragment.getFilter().get("mfmBait"));
	}

	@Test
	public void failedChangeLeavesTheSwitch() throws Exception {
		logIn("angler", "fish123");
		clickRow(openLink("zenretia://tacklebox", BaitboxActivity.class), "Droppen 12 g Silver");
		View row = baitboxRow(follow(BaitDetailsActivity.class));
		Checkable inBaitbox = (Checkable) row.findViewById(R.id.checkbox);

		// With the backend stopped, the change cannot reach the server.
		backend.stop();
		row.performClick();
		settle();

		// After the failure the switch keeps its old state and stays visible.
		assertTrue(inBaitbox.isChecked());
		assertEquals(View.VISIBLE, ((View) inBaitbox).getVisibility());
	}

	@Test
	public void failedChangeLeavesTheProductsToggle() throws Exception {
		logIn("angler", "fish123");
		final BaitProductsActivity products = launch(BaitProductsActivity.class,
				BaitProductsActivity.baitProductsIntent(RuntimeEnvironment.getApplication(), 3, "Original Floater", false));
		waitUntil("the products", () -> texts(list(products)).contains("9 cm Perch"));
		View row = find(list(products), "9 cm Perch");
		// The found view is the text, so the loop climbs its parents up to the whole product row
		// that holds the toggle.
		while (!(row instanceof BaitProductListViewItem)) {
			row = (View) row.getParent();
		}
		final CompoundButton toggle = (CompoundButton) row.findViewById(R.id.baitbox_toggle);
		assertTrue(toggle.isChecked());

		backend.stop();
		toggle.performClick();
		// The toggle is waited on until it is visible again after the failed request. Once
		// settled, it must still be checked, with the loading indicator hidden.
		waitUntil("the toggle back", () -> toggle.getVisibility() == View.VISIBLE);
		settle();

		assertTrue(toggle.isChecked());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.baitbox_loading).getVisibility());
	}

	/** The "Baitbox" row of a bait's details, once they are loaded. */
	private static View baitboxRow(final Activity details) throws Exception {
		// The row is looked up again after the wait because the list may rebuild its rows.
		waitUntil("the baitbox row", () -> find(list(details), BaitboxSwitchListViewItem.class) != null);
		return find(list(details), BaitboxSwitchListViewItem.class);
	}

	static ListView list(Activity activity) {
		// Every screen here shows its list under the platform's android.R.id.list id.
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Taps the list row showing the text, once the screen's list (which may be replaced) shows it. */
	static void clickRow(final Activity activity, final String text) throws Exception {
		// list(activity) is read again on each check because the screen may replace its list.
		waitUntil("a row " + text, () -> texts(list(activity)).contains(text));
		tapRow(list(activity), text);
	}
}
