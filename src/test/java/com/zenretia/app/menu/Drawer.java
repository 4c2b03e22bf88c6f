package com.zenretia.app.menu;

import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ListView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.R;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.zenretia.app.menu.fragments.MenuFragment;

/**
 * The drawer menu of a menu screen, as the user sees and taps it.
 */
public final class Drawer {

	private Drawer() {
	}

	/** The row of the entry that shows the text, as the menu list draws it. */
	public static View row(ZenreTiaMenuActivity activity, String text) {
		ListView list = list(activity);
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			View row = list.getAdapter().getView(position, null, list);
			if (AppTestCase.texts(row).contains(text)) {
				row.setTag(position);
				return row;
			}
		}
		fail("no drawer entry " + text);
		return null;
	}

	/** Taps the entry that shows the text. */
	public static void tap(ZenreTiaMenuActivity activity, String text) {
		View row = row(activity, text);
		int position = (Integer) row.getTag();
		list(activity).performItemClick(row, position, list(activity).getAdapter().getItemId(position));
	}

	private static ListView list(ZenreTiaMenuActivity activity) {
		return ((MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.leftView)).getListView();
	}
}
