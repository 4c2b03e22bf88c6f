package com.zenretia.app.activity;

import static org.junit.Assert.fail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenretia.app.AppTestCase;
import com.zenretia.app.menu.fragments.MenuFragment;
import com.zenretia.app.menu.models.MenuActivityItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the feed and comment screens: the drawer, fragments of a screen and pull-to-refresh
 * lists.
 */
public abstract class FeedTestCase extends AppTestCase {

	/** Taps the drawer entry with this title. */
	protected static void openFromMenu(FragmentActivity activity, String title) {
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

	/** The first fragment of the class on the screen, child fragments included. */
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

	/** Taps the text as a finger would: the innermost view around it that takes clicks gets it. */
	protected static void tap(View root, String text) {
		View view = find(root, text);
		while (view != null && !view.hasOnClickListeners()) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		if (view == null) {
			fail("nothing to tap at " + text);
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The items of a list, without the pull-to-refresh wrapper. */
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

	/** The view of the list's first row while it is on screen, else null. */
	protected static View firstRow(ListView list) {
		return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Pulls the list down (newer items) or up (older), as the library does when the finger lifts. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected static void pull(PullToRefreshBase view, boolean down) throws Exception {
		Field current = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		current.setAccessible(true);
		current.set(view, down ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.PULL_FROM_END);
		Method setState = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
		setState.setAccessible(true);
		setState.invoke(view, PullToRefreshBase.State.REFRESHING, new boolean[]{true});
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 refresh = (PullToRefreshBase.OnRefreshListener2) listener.get(view);
		if (down) {
			refresh.onPullDownToRefresh(view);
		} else {
			refresh.onPullUpToRefresh(view);
		}
		waitUntil("the pull to finish", () -> !view.isRefreshing());
	}
}
