package com.zenretia.app.catches;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.R;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.adapters.CatchesPagerAdapter;
import com.zenretia.app.catches.fragments.CatchesFragment;
import com.zenretia.app.catches.models.CatchDetailListItem;
import com.zenretia.app.catches.models.CatchesItemModel;
import com.zenretia.app.filter.activities.FilterActivity;
import com.zenretia.app.filter.fragments.FilterListPickerFragment;
import com.zenretia.app.filter.fragments.FilterPickersListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the catch, trip, moment and species screens: the pages of the catches screen, the
 * detail rows and the filter screen.
 */
public abstract class ContentTestCase extends AppTestCase {

	/** The page of the catches screen at the index, which must be the page shown. */
	protected static Object page(CatchesActivity screen, int index) {
		CatchesFragment catches = fragment(screen, CatchesFragment.class);
		ViewPager pager = (ViewPager) view(catches, R.id.pager);
		assertEquals(index, pager.getCurrentItem());
		return ((CatchesPagerAdapter) pager.getAdapter()).getItem(index);
	}

	/** The id of the catch at the position of a catches list or grid. */
	protected static int id(AbsListView list, int position) {
		return ((CatchesItemModel) items(list).get(position)).getId();
	}

	/** The values of the detail rows of a catch, trip or moment screen, as text. */
	protected static List<String> detailValues(ListView list) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CatchDetailListItem) {
				values.add(String.valueOf(((CatchDetailListItem) item).getValue()));
			}
		}
		return values;
	}

	/**
	 * In the filter screen: opens the header, the list field at the row and picks the item at the
	 * position, then goes back to the headers.
	 */
	protected static void pickFromList(FilterActivity filter, String header, int row, int item) throws Exception {
		tap(filter, header);
		waitUntil("the fields of " + header, () -> fragment(filter, FilterPickersListFragment.class) != null);
		fragment(filter, FilterPickersListFragment.class).getListView().performItemClick(null, row, 0);
		fragment(filter, FilterListPickerFragment.class).getListView().performItemClick(null, item, 0);
		filter.onBackPressed();
		filter.onBackPressed();
		waitUntil("the headers", () -> filter.findViewById(R.id.zenretia_menu_done) != null);
	}

	/** Taps Done in the filter screen and hands the filter to the list screen. */
	protected void finishFilter(FilterActivity filter) {
		filter.findViewById(R.id.zenretia_menu_done).performClick();
		deliverResult();
	}

	/** Finds the view with the id in the fragment's view. */
	protected static View view(Fragment fragment, int id) {
		return fragment.getView().findViewById(id);
	}
}
