package com.zenretia.app.catches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import android.support.v4.view.ViewPager;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.R;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.catches.adapters.CatchesPagerAdapter;
import com.zenretia.app.catches.fragments.CatchesFragment;
import com.zenretia.app.catches.models.CatchesItemModel;
import com.zenretia.app.filter.activities.FilterActivity;
import com.zenretia.app.filter.fragments.FilterListPickerFragment;
import com.zenretia.app.filter.fragments.FilterPickersListFragment;
import com.zenretia.app.menu.fragments.MenuFragment;
import com.zenretia.app.menu.models.MenuActivityItem;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the catch, trip, moment and species screens: the drawer, pull-to-refresh lists and
 * the fragments of a screen.
 */
public abstract class ContentTestCase extends AppTestCase {

	/** A phone is used by touch: lists then select nothing and stay at their top. */
	@Before
	public void useTouchMode() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/** Opens a deep link as the system would (through MainActivity) and returns the screen it opens. */
	protected <T extends Activity> T openLink(String link, Class<T> expected) throws Exception {
		launch(com.zenretia.app.MainActivity.class, new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)));
		return follow(expected);
	}

	/** Taps the drawer entry with this title on a screen that has the drawer. */
	protected void openFromMenu(FragmentActivity activity, String title) {
		MenuFragment menu = fragment(activity, MenuFragment.class);
		ListAdapter adapter = menu.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof MenuActivityItem && title.equals(((MenuActivityItem) item).getTitle())) {
				menu.onListItemClick(menu.getListView(), null, i, i);
				return;
			}
		}
		fail("no drawer entry " + title);
	}

	/** The first fragment of the class on the screen, looked up through child fragments too. */
	@SuppressWarnings("unchecked")
	protected static <T> T fragment(FragmentActivity activity, Class<T> type) {
		List<Fragment> all = new ArrayList<Fragment>(activity.getSupportFragmentManager().getFragments());
		for (int i = 0; i < all.size(); i++) {
			Fragment f = all.get(i);
			if (type.isInstance(f)) {
				return (T) f;
			}
			if (f != null && f.isAdded() && f.getChildFragmentManager().getFragments() != null) {
				all.addAll(f.getChildFragmentManager().getFragments());
			}
		}
		return null;
	}

	/** The items of a list or grid, without the pull-to-refresh wrapper. */
	protected static List<Object> items(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	/** Pulls the list down (newer items). */
	protected static void pullDown(PullToRefreshBase<?> view) throws Exception {
		pull(view, PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/** Pulls the list up (older items). */
	protected static void pullUp(PullToRefreshBase<?> view) throws Exception {
		pull(view, PullToRefreshBase.Mode.PULL_FROM_END);
	}

	/** Ends a pull as the library does when the finger lifts: refreshing, then its listener. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void pull(PullToRefreshBase view, PullToRefreshBase.Mode mode) throws Exception {
		Field current = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		current.setAccessible(true);
		current.set(view, mode);
		Method setState = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
		setState.setAccessible(true);
		setState.invoke(view, PullToRefreshBase.State.REFRESHING, new boolean[]{true});
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 refresh = (PullToRefreshBase.OnRefreshListener2) listener.get(view);
		if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
			refresh.onPullDownToRefresh(view);
		} else {
			refresh.onPullUpToRefresh(view);
		}
		waitUntil("the pull to finish", () -> !view.isRefreshing());
	}

	/** Whether the activity's window shows the text. */
	protected static boolean shows(Activity activity, String text) {
		return texts(activity).contains(text);
	}

	/**
	 * Taps the view showing the text (the nearest clickable view around the text, last match on
	 * the screen).
	 */
	protected static void tap(Activity activity, String text) {
		View found = find(activity.getWindow().getDecorView(), text);
		if (found == null) {
			fail("no " + text + " in " + texts(activity));
		}
		while (!found.isClickable() && found.getParent() instanceof View) {
			found = (View) found.getParent();
		}
		found.performClick();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		View found = null;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View inner = find(group.getChildAt(i), text);
				found = inner != null ? inner : found;
			}
		}
		if (found == null && view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			found = view;
		}
		return found;
	}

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
