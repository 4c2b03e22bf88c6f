package com.zenretia.app.catches;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.fragments.CatchesGridFragment;
import com.zenretia.app.filter.activities.FilterActivity;
import com.zenretia.app.filter.fragments.FilterFishSpeciesFragment;
import com.zenretia.app.filter.fragments.FilterListPickerFragment;
import com.zenretia.app.filter.fragments.FilterPickersListFragment;

import org.junit.Test;

import java.util.Arrays;

public class FilterCatchesTest extends ContentTestCase {

	@Test
	public void filterCatchesBySpeciesAndMethod() throws Exception {
		openFromMenu(logIn("angler", "fish123"), "Catches");
		CatchesActivity catches = follow(CatchesActivity.class);
		CatchesGridFragment grid = (CatchesGridFragment) page(catches, 3);
		waitUntil("the grid", () -> items(grid.getGridView()).size() == 12);

		catches.findViewById(R.id.zenretia_menu_filter).performClick();
		FilterActivity filter = follow(FilterActivity.class);
		tap(filter, "Species");
		waitUntil("the species", () -> fragment(filter, FilterFishSpeciesFragment.class) != null
				&& items(fragment(filter, FilterFishSpeciesFragment.class).getListView()).size() == 12);
		ListView species = fragment(filter, FilterFishSpeciesFragment.class).getListView();
		species.performItemClick(species.getChildAt(0), 0, 0);
		tap(filter, "Species");
		waitUntil("the species to close", () -> fragment(filter, FilterFishSpeciesFragment.class) == null);

		tap(filter, "Method");
		waitUntil("the method field", () -> fragment(filter, FilterPickersListFragment.class) != null);
		ListView fields = fragment(filter, FilterPickersListFragment.class).getListView();
		fields.performItemClick(null, 0, 0);
		ListView methods = fragment(filter, FilterListPickerFragment.class).getListView();
		methods.performItemClick(null, 1, 0);
		filter.onBackPressed();
		filter.onBackPressed();
		waitUntil("the headers", () -> filter.findViewById(R.id.zenretia_menu_done) != null);
		filter.findViewById(R.id.zenretia_menu_done).performClick();
		deliverResult();

		waitUntil("the baitcasting pike", () -> items(grid.getGridView()).size() == 2);
		assertEquals(Arrays.asList(1303, 1309), Arrays.asList(id(grid.getGridView(), 0), id(grid.getGridView(), 1)));
	}
}
