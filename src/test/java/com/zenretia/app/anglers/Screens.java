package com.zenretia.app.anglers;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.zenretia.app.AppTestCase;
import com.zenretia.app.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps and reads for the angler and profile screens: the side menu, list rows and the buttons in
 * them, the search field and list dialogs.
 */
public class Screens {

	/** Taps the entry of the side menu whose texts include this one. */
	public static void openDrawerItem(Activity activity, String text) {
		tapRow(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.leftView).getView()
				.findViewById(android.R.id.list), text);
	}

	/** The list of the screen's fragment (not the side menu's). */
	public static ListView list(Activity activity) {
		return lists(activity).get(0);
	}

	/** The lists of the screen's fragment, e.g. one a tab, in layout order. */
	public static List<ListView> lists(Activity activity) {
		List<ListView> lists = new ArrayList<ListView>();
		collectLists(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView(), lists);
		return lists;
	}

	/** The texts of every row of the list, on screen or not, one list per row. */
	public static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(AppTestCase.texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	/** Taps the first row of the list whose texts include this one. */
	public static void tapRow(View list, String text) {
		ListView listView = (ListView) list;
		List<List<String>> rows = rows(listView);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				listView.performItemClick(null, i, listView.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows);
	}

	/**
	 * Taps the view with this text inside the row that shows the other text, scrolled to as a user
	 * would.
	 */
	public static void tapInRow(final ListView list, final String rowText, String buttonText) throws Exception {
		List<List<String>> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(rowText)) {
				list.setSelection(i);
				break;
			}
		}
		AppTestCase.waitUntil("a row with " + rowText, () -> visibleRow(list, rowText) != null);
		View button = find(visibleRow(list, rowText), buttonText);
		assertNotNull(buttonText + " in the row of " + rowText, button);
		button.performClick();
	}

	private static View visibleRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppTestCase.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Picks the item with this text in the list of the dialog shown last. */
	public static void choose(String item) {
		tapRow(dialogList(), item);
	}

	/** The items of the list of the dialog shown last. */
	public static List<String> dialogItems() {
		List<String> items = new ArrayList<String>();
		for (List<String> row : rows(dialogList())) {
			items.addAll(row);
		}
		return items;
	}

	private static ListView dialogList() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (ListView) find(dialog.getWindow().getDecorView(), ListView.class);
	}

	/** The search field of the action bar, once its search item is expanded. */
	public static SearchView searchView(Activity activity) {
		return (SearchView) find(activity.getWindow().getDecorView(), SearchView.class);
	}

	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void collectLists(View view, List<ListView> lists) {
		if (view instanceof ListView) {
			lists.add((ListView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectLists(((ViewGroup) view).getChildAt(i), lists);
		}
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
