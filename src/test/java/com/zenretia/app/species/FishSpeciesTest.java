/*
 * Opens the fish species screen as the angler and checks that a search narrows the list and that a
 * species' details lead to its catches. openSpecies logs in, opens the screen from the menu and
 * waits until 12 species are listed. names reads the species names from the list's items, in list
 * order.
 */
package com.zenretia.app.species;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.android.internal.view.menu.ActionMenuItemView;
import com.zenretia.app.R;
import com.zenretia.app.catches.ContentTestCase;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.fragments.CatchesGridFragment;
import com.zenretia.app.species.activities.FishDetailsActivity;
import com.zenretia.app.species.activities.FishSpeciesActivity;
import com.zenretia.app.species.fragments.FishSpeciesFragment;
import com.zenretia.app.species.models.FishModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FishSpeciesTest extends ContentTestCase {

	@Test
	public void searchFishSpecies() throws Exception {
		ListView list = openSpecies();
		assertEquals("Pike", names(list).get(0));

		// The search is an action view of the top activity's menu item; clicking the item expands
		// it, and the SearchView is the action view's first child.
		ActionMenuItemView item = (ActionMenuItemView) top().findViewById(R.id.zenretia_menu_search);
		item.performClick();
		SearchView search = (SearchView) ((ViewGroup) item.getItemData().getActionView()).getChildAt(0);
		// The capitalised query is submitted, and it must still match both trout species.
		search.setQuery("TROUT", true);
		waitUntil("the trout species", () -> names(list).equals(Arrays.asList("Brown trout", "Rainbow trout")));
	}

	@Test
	public void speciesDetailsLeadToItsCatches() throws Exception {
		ListView list = openSpecies();
		// Clicks at the position found through names, so the test does not depend on where "Brown
		// trout" sorts.
		list.performItemClick(null, names(list).indexOf("Brown trout"), 0);
		FishDetailsActivity details = follow(FishDetailsActivity.class);
		waitUntil("the details", () -> texts(details).containsAll(Arrays.asList("Brown trout", "Salmo trutta")));

		tap(details, "Catches");
		CatchesActivity catches = follow(CatchesActivity.class);
		// The species' catches are expected on page index 3 of the catches screen, as one catch
		// with id 1310.
		CatchesGridFragment grid = (CatchesGridFragment) page(catches, 3);
		waitUntil("the trout catch", () -> items(grid.getGridView()).size() == 1);
		assertEquals(1310, id(grid.getGridView(), 0));
	}

	private ListView openSpecies() throws Exception {
		openFromMenu(logIn("angler", "fish123"), "Fish species");
		FishSpeciesActivity species = follow(FishSpeciesActivity.class);
		ListView list = fragment(species, FishSpeciesFragment.class).getListView();
		// Waiting for exactly 12 items makes sure the list has loaded before any name is read.
		waitUntil("the common species", () -> items(list).size() == 12);
		return list;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (Object fish : items(list)) {
			names.add(((FishModel) fish).getName());
		}
		return names;
	}
}
