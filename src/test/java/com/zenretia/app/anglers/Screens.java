package com.zenretia.app.anglers;

import static com.zenretia.app.AppTestCase.find;
import static com.zenretia.app.AppTestCase.rows;
import static com.zenretia.app.AppTestCase.tapRow;
import static com.zenretia.app.AppTestCase.texts;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.zenretia.app.AppTestCase;
import com.zenretia.app.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps and reads for the angler and profile screens: their lists, the buttons in list rows, the
 * search field and list dialogs.
 */
public class Screens {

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

	/** The row of the list on screen that shows the text, or null. */
	public static View visibleRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Picks the item with this text in the list of the dialog shown last. */
	public static void choose(String item) throws Exception {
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
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
	}

	/** The search field of the action bar, once its search item is expanded. */
	public static SearchView searchView(Activity activity) {
		return find(activity.getWindow().getDecorView(), SearchView.class);
	}

	private static void collectLists(View view, List<ListView> lists) {
		if (view instanceof ListView) {
			lists.add((ListView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectLists(((ViewGroup) view).getChildAt(i), lists);
		}
	}
}
