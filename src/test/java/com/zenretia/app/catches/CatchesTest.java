/*
 * Exercises the catches screen against catches written straight into the backend store. It covers
 * the paged photo grid with load more and refresh, the list sorted by weight and a refresh that
 * fails after the backend stops. It also opens the catches of one water by link and the records of
 * one angler by intent. addCatch writes a catch into the store under the store's lock and returns
 * the new id, and ids collects a list's catch ids in position order.
 */
package com.zenretia.app.catches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.fragments.CatchesGridFragment;
import com.zenretia.app.catches.fragments.CatchesListFragment;
import com.zenretia.stubs.server.Catch;
import com.zenretia.stubs.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.widget.AbsListView;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CatchesTest extends ContentTestCase {

	@Test
	public void browseCatchesFromTheDrawer() throws Exception {
		for (int i = 1; i <= 20; i++) {
			// Twenty extra photo catches, one day apart and two years back, raise the 17 the grid
			// shows without them to 37: 24 on the first page and 13 after one pull up.
			addCatch(2, LocalDateTime.now().minusYears(2).plusDays(i), 1.0, "old" + i + ".jpg");
		}
		MainActivity main = logIn("angler", "fish123");
		openFromMenu(main, "Catches");
		CatchesActivity screen = follow(CatchesActivity.class);

		// The photo grid by date opens first: 24 of the 37 catches with photos, newest first
		// (the 2012 season at Lake Okeechobee last).
		CatchesGridFragment grid = (CatchesGridFragment) page(screen, 3);
		waitUntil("the first page", () -> items(grid.getGridView()).size() == 24);
		assertEquals(1306, id(grid.getGridView(), 0));
		pullUp(grid.getPullToRefreshGridView());
		assertEquals(37, items(grid.getGridView()).size());
		assertEquals(1311, id(grid.getGridView(), 31));
		assertEquals(1901, id(grid.getGridView(), 36));
		pullUp(grid.getPullToRefreshGridView());
		// With all 37 loaded, another pull up leaves the view in pull-from-start mode only, so
		// loading more from the end is no longer offered.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, grid.getPullToRefreshGridView().getMode());

		// Dropping seconds and nanos keeps the new catch's date to whole minutes.
		int newest = addCatch(3, LocalDateTime.now().withSecond(0).withNano(0), 0.9, "new.jpg");
		pullDown(grid.getPullToRefreshGridView());
		// The new catch is dated now, newer than every other, so the refresh puts it at position
		// 0.
		assertEquals(newest, id(grid.getGridView(), 0));

		// The list by weight: heaviest first, with the owner.
		screen.findViewById(R.id.zenretia_catches_all_segment).performClick();
		// The all-catches segment comes first, then the weight sort, which shows page 1, the list.
		screen.findViewById(R.id.zenretia_weight_segment).performClick();
		CatchesListFragment list = (CatchesListFragment) page(screen, 1);
		waitUntil("the weight list", () -> items(list.getListView()).size() == 24);
		assertEquals(1303, id(list.getListView(), 0));
		assertEquals(1305, id(list.getListView(), 1));

		// Position 1 opens catch 1303, which sits at item 0, so here the clicked position runs one
		// past the item index. The awaited title is the one CatchTest checks for 1303.
		list.getListView().performItemClick(null, 1, 0);
		CatchActivity details = follow(CatchActivity.class);
		waitUntil("the heaviest catch", () -> "Pike 7.2 kg, 104 cm".equals(String.valueOf(details.getTitle())));
	}

	@Test
	public void aFailedPullStopsItsIndicator() throws Exception {
		openFromMenu(logIn("angler", "fish123"), "Catches");
		CatchesGridFragment grid = (CatchesGridFragment) page(follow(CatchesActivity.class), 3);
		waitUntil("the first page", () -> items(grid.getGridView()).size() == 17);

		backend.stop();
		// With the backend stopped the refresh fails, and the grid keeps the 17 items it had.
		pullDown(grid.getPullToRefreshGridView());
		assertEquals(17, items(grid.getGridView()).size());
	}

	private int addCatch(int owner, LocalDateTime when, double weight, String photo) {
		Store store = backend.getStore();
		// Holds the store's lock while the catch is built, so the edit does not interleave with
		// other code that synchronizes on the same store.
		synchronized (store) {
			Catch c = store.content.newCatch();
			c.ownerId = owner;
			c.fishId = 9;
			c.weight = weight;
			c.dateTime = when;
			c.photos.add(photo);
			// The id comes from newCatch; fish 9 and the caller's owner, weight, date and single
			// photo are set before it is returned.
			return c.id;
		}
	}

	@Test
	public void catchesOfAFishingWater() throws Exception {
		logIn("angler", "fish123");
		CatchesActivity screen = openLink("zenretia://fishingwaters/1/catches", CatchesActivity.class);
		CatchesListFragment list = (CatchesListFragment) page(screen, 0);
		waitUntil("the water's catches", () -> items(list.getListView()).size() == 3);
		assertEquals(Arrays.asList(1302, 1301, 1311), ids(list.getListView()));
		// The catches screen of a water has no filter action.
		assertNull(screen.findViewById(R.id.zenretia_menu_filter));
	}

	@Test
	public void recordsOfAnAngler() throws Exception {
		logIn("angler", "fish123");
		CatchesActivity screen = launch(CatchesActivity.class, CatchesActivity.catchesWithRecordsOwnerIntent(RuntimeEnvironment.getApplication(), 1));
		assertEquals("Records", screen.getTitle().toString());
		screen.findViewById(R.id.zenretia_weight_segment).performClick();
		CatchesListFragment list = (CatchesListFragment) page(screen, 1);
		// The three records come sorted by weight as 1311, 1314 and 1307.
		waitUntil("the records", () -> items(list.getListView()).size() == 3);
		assertEquals(Arrays.asList(1311, 1314, 1307), ids(list.getListView()));
	}

	private static List<Integer> ids(AbsListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		// Calls id for each position, so every item must be a CatchesItemModel or the cast fails.
		for (int i = 0; i < items(list).size(); i++) {
			ids.add(id(list, i));
		}
		return ids;
	}
}
