package com.zenretia.app.catches;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.fragments.CatchesGridFragment;
import com.zenretia.app.filter.activities.FilterActivity;
import com.zenretia.app.filter.fragments.FilterFishSpeciesFragment;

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

		pickFromList(filter, "Method", 0, 1);
		finishFilter(filter);

		waitUntil("the baitcasting pike", () -> items(grid.getGridView()).size() == 2);
		assertEquals(Arrays.asList(1303, 1309), Arrays.asList(id(grid.getGridView(), 0), id(grid.getGridView(), 1)));
	}
}
