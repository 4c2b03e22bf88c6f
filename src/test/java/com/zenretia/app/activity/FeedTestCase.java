package com.zenretia.app.activity;

import android.view.View;
import android.widget.ListView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.activity.activities.FeedActivity;

/**
 * Helpers for the feed and comment screens.
 */
public abstract class FeedTestCase extends AppTestCase {

	/** Logs in and opens the feed from the drawer. */
	protected FeedActivity openFeed(String user, String password) throws Exception {
		openFromMenu(logIn(user, password), "Feed");
		return follow(FeedActivity.class);
	}

	/** The view of the list's first row while it is on screen, else null. */
	protected static View firstRow(ListView list) {
		return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}
}
