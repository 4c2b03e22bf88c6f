package com.zenretia.app.activity;

import android.view.View;
import android.widget.ListView;

import com.zenretia.app.AppTestCase;

/**
 * Helpers for the feed and comment screens.
 */
public abstract class FeedTestCase extends AppTestCase {

	/** The view of the list's first row while it is on screen, else null. */
	protected static View firstRow(ListView list) {
		return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}
}
