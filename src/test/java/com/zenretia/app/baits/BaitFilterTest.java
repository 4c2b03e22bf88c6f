/*
 * Tests the bait section of the catches filter. openBaitFilter logs in, opens the catches screen,
 * opens its filter and expands the header labelled "Bait". One test searches for a brand and
 * compares the rows found. The other ticks a brand, ticks and unticks a product, finishes the
 * filter, and reads the filter map the catches fragment received. The catches field keeps the
 * screen that openBaitFilter opened so it can be inspected after the filter returns. The
 * tall-screen qualifier lets more list rows be laid out at once, which visibleRow needs to find
 * them.
 */
package com.zenretia.app.baits;

import static com.zenretia.app.anglers.Screens.visibleRow;
import static com.zenretia.app.baits.BaitboxTest.clickRow;
import static com.zenretia.app.baits.BaitboxTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.TextView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.R;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.fragments.CatchesFragment;
import com.zenretia.app.expandable.views.ExpandableHeaderView;
import com.zenretia.app.filter.activities.FilterActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The bait lists of the catches filter: search, and the brand, product group and product pickers.
 */
@Config(qualifiers = "h2000dp")
public class BaitFilterTest extends AppTestCase {

	/**
	 * Set by openBaitFilter and read after the filter returns its result.
	 */
	private CatchesActivity catches;

	@Test
	public void searchFindsTheBaitsOfABrand() throws Exception {
		final FilterActivity filter = openBaitFilter();
		TextView search = (TextView) filter.findViewById(R.id.search_field);
		search.setText("rapala");
		// The editor's search action submits the text as the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		// Each match shows its brand and then its product, so three products give six texts.
		waitUntil("the baits found", () -> texts(list(filter)).equals(Arrays.asList("Rapala", "Original Floater 9 cm Perch",
				"Rapala", "Original Floater 9 cm Silver", "Rapala", "Shad Rap 7 cm Firetiger")));
	}

	@Test
	public void baitsPickedInTheFilterGoToTheCatches() throws Exception {
		final FilterActivity filter = openBaitFilter();
		clickRow(filter, "Crankbaits");
		waitUntil("the brands", () -> texts(list(filter)).contains("Rapala"));
		// Ticking the brand's checkbox picks the whole brand. Tapping the row below opens it
		// instead.
		visibleRow(list(filter), "Rapala").findViewById(R.id.checkbox).performClick();

		clickRow(filter, "Rapala");
		clickRow(filter, "Shad Rap");
		clickRow(filter, "7 cm Firetiger");
		Checkable picked = (Checkable) visibleRow(list(filter), "7 cm Firetiger").findViewById(R.id.checkbox);
		// Tapping a product row toggles its checkbox, so the second tap unticks it and only the
		// brand stays picked.
		assertTrue(picked.isChecked());
		clickRow(filter, "7 cm Firetiger");
		assertFalse(picked.isChecked());

		shadowOf(filter).clickMenuItem(R.id.zenretia_menu_done);
		// deliverResult hands the filter's result back to the catches screen.
		deliverResult();
		Map<String, Object> expected = new HashMap<String, Object>();
		// Only the brand key, with id 2, is expected. The unticked product adds nothing.
		expected.put("brand", Arrays.asList(2));
		CatchesFragment fragment = (CatchesFragment) catches.getSupportFragmentManager().findFragmentById(catches.getFragmentContainerId());
		assertEquals(expected, fragment.getFilter());
	}

	/** Logs in, opens the catches' filter from the drawer and opens its bait header. */
	private FilterActivity openBaitFilter() throws Exception {
		openFromMenu(logIn("angler", "fish123"), "Catches");
		catches = follow(CatchesActivity.class);
		shadowOf(catches).clickMenuItem(R.id.zenretia_menu_filter);
		final FilterActivity filter = follow(FilterActivity.class);
		ViewGroup headers = (ViewGroup) filter.findViewById(R.id.zenretia_expandable_headers_layout);
		// Every header whose texts include "Bait" is clicked. Other children of the layout are
		// skipped by the type check.
		for (int i = 0; i < headers.getChildCount(); i++) {
			if (headers.getChildAt(i) instanceof ExpandableHeaderView && texts(headers.getChildAt(i)).contains("Bait")) {
				headers.getChildAt(i).performClick();
			}
		}
		// The search field only exists once the bait section has expanded.
		waitUntil("the bait categories", () -> filter.findViewById(R.id.search_field) != null);
		return filter;
	}
}
