/*
 * Runs the filter screen over the catches grid. openFilter logs in, opens the catches from the
 * drawer, stores the grid page in the grid field and opens the filter. Each test then picks
 * criteria, taps Done and waits for that same grid to shrink to the matching catches. openFilter
 * must run before grid is read, since the field starts out null.
 */
package com.zenretia.app.catches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.holoeverywhere.widget.DatePicker;
import android.widget.Checkable;
import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.fragments.CatchesGridFragment;
import com.zenretia.app.filter.activities.FilterActivity;
import com.zenretia.app.filter.fragments.FilterFishSpeciesFragment;
import com.zenretia.app.filter.fragments.FilterPickersListFragment;
import com.zenretia.app.pickers.fragments.DatePickerFragment;

import org.junit.Test;

import java.util.Arrays;

public class FilterCatchesTest extends ContentTestCase {

	/** The photo grid of all catches, which the filter filters. */
	private CatchesGridFragment grid;

	@Test
	public void filterCatchesBySpeciesAndMethod() throws Exception {
		FilterActivity filter = openFilter();
		tap(filter, "Species");
		// The condition checks the fragment before its rows, so the row count is never read from a
		// null fragment.
		waitUntil("the species", () -> fragment(filter, FilterFishSpeciesFragment.class) != null
				&& items(fragment(filter, FilterFishSpeciesFragment.class).getListView()).size() == 12);
		ListView species = fragment(filter, FilterFishSpeciesFragment.class).getListView();
		// A second tap takes a species out of the filter again, and unticks it.
		species.performItemClick(species.getChildAt(1), 1, 0);
		// The second tap on row 1 removes that species again, and the checkbox asserted next must
		// be cleared.
		species.performItemClick(species.getChildAt(1), 1, 0);
		assertFalse(((Checkable) species.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
		// After this tap, only species 0 stays in the filter.
		species.performItemClick(species.getChildAt(0), 0, 0);
		// Tapping the header again closes the species picker, which the next wait confirms.
		tap(filter, "Species");
		waitUntil("the species to close", () -> fragment(filter, FilterFishSpeciesFragment.class) == null);

		// Picks item 1 from the list at row 0 of the Method header.
		pickFromList(filter, "Method", 0, 1);
		finishFilter(filter);

		// Species 0 together with method item 1 leaves two catches, 1303 then 1309.
		waitUntil("the baitcasting pike", () -> items(grid.getGridView()).size() == 2);
		assertEquals(Arrays.asList(1303, 1309), Arrays.asList(id(grid.getGridView(), 0), id(grid.getGridView(), 1)));
	}

	@Test
	public void filterCatchesByDate() throws Exception {
		FilterActivity filter = openFilter();
		tap(filter, "Catch");
		waitUntil("the catch fields", () -> fragment(filter, FilterPickersListFragment.class) != null);
		// Row 2 of the catch fields opens the date picker, which is looked up next.
		fragment(filter, FilterPickersListFragment.class).getListView().performItemClick(null, 2, 0);
		DatePickerFragment date = fragment(filter, DatePickerFragment.class);
		((DatePicker) view(date, R.id.date_picker)).updateDate(2013, 5, 5);
		view(date, R.id.save_button).performClick();
		waitUntil("the catch fields again", () -> fragment(filter, DatePickerFragment.class) == null);
		// One back press returns from the catch fields to the headers, where the Done action
		// shows.
		filter.onBackPressed();
		waitUntil("the headers", () -> filter.findViewById(R.id.zenretia_menu_done) != null);
		finishFilter(filter);

		// Only catch 1311 matches the picked date.
		waitUntil("the catch of that day", () -> items(grid.getGridView()).size() == 1);
		assertEquals(1311, id(grid.getGridView(), 0));
	}

	/** Opens the catches from the drawer and, once the grid has loaded, their filter. */
	private FilterActivity openFilter() throws Exception {
		openFromMenu(logIn("angler", "fish123"), "Catches");
		CatchesActivity catches = follow(CatchesActivity.class);
		grid = (CatchesGridFragment) page(catches, 3);
		// 17 is the grid's full first load, so the filter never opens over a half-loaded grid.
		waitUntil("the grid", () -> items(grid.getGridView()).size() == 17);

		catches.findViewById(R.id.zenretia_menu_filter).performClick();
		return follow(FilterActivity.class);
	}
}
