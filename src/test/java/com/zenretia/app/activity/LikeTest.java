/*
 * Checks liking from the feed and from the catch screen, and that a like the server refuses is
 * rolled back. The feed row's BaseActivityListModel reflects a like made in the row or on the
 * catch screen, and the tests poll it, while likes() and socialView() read what the views show.
 */
package com.zenretia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.activity.activities.FeedActivity;
import com.zenretia.app.activity.fragments.ActivityFragment;
import com.zenretia.app.activity.models.BaseActivityListModel;
import com.zenretia.app.base.views.SocialView;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.fragments.CatchFragment;
import com.zenretia.stubs.server.Store;

import org.junit.Test;

public class LikeTest extends FeedTestCase {

	@Test
	public void aLikeInTheFeedShowsOnTheCatchAndAnUnlikeThereShowsInTheFeed() throws Exception {
		FeedActivity feed = openFeed("angler", "fish123");
		ListView list = fragment(feed, ActivityFragment.class).getListView();
		// The row must be on screen and hold its SocialView before its like button can be clicked.
		waitUntil("troutbum's perch", () -> firstRow(list) != null && find(firstRow(list), SocialView.class) != null);

		// Nobody likes troutbum's perch yet.
		firstRow(list).findViewById(R.id.likes_button).performClick();
		// The model behind the first data row, just past the headers.
		BaseActivityListModel perch = (BaseActivityListModel) list.getItemAtPosition(list.getHeaderViewsCount());
		// Its count goes from 0 to 1 once the server answers, and the row then shows "[1]".
		waitUntil("the like", () -> perch.getLike().getLikes() == 1);
		assertTrue(perch.getLike().isLiked());
		assertEquals("[1]", likes(find(firstRow(list), SocialView.class)));

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		CatchActivity details = follow(CatchActivity.class);
		ListView rows = fragment(details, CatchFragment.class).getListView();
		// The catch screen's rows fill in after loading, so this polls until the social view is
		// among them.
		waitUntil("the catch's likes", () -> socialView(rows) != null);
		SocialView social = socialView(rows);
		assertTrue(social.isLiked());
		assertEquals("[1]", likes(social));

		social.findViewById(R.id.likes_button).performClick();
		// Unliking on the catch screen brings the feed row's model back to 0.
		waitUntil("the unlike in the feed", () -> perch.getLike().getLikes() == 0);
		assertFalse(perch.getLike().isLiked());
		assertFalse(social.isLiked());
		assertEquals("[]", likes(social));
	}

	@Test
	public void aLikeTheServerRefusesIsUndoneInTheRow() throws Exception {
		FeedActivity feed = openFeed("angler", "fish123");
		ListView list = fragment(feed, ActivityFragment.class).getListView();
		waitUntil("troutbum's perch", () -> firstRow(list) != null && find(firstRow(list), SocialView.class) != null);
		Store store = backend.getStore();
		synchronized (store) {
			// Deleting the perch from the store makes the server refuse the like that follows.
			store.content.deleteCatch(store, store.content.catches.get(1306));
		}

		firstRow(list).findViewById(R.id.likes_button).performClick();
		BaseActivityListModel perch = (BaseActivityListModel) list.getItemAtPosition(list.getHeaderViewsCount());
		// isLoading turns false once the answer comes, and settle lets the row redraw before it is
		// read.
		waitUntil("the answer", () -> !perch.getLike().isLoading());
		settle();
		assertFalse(find(firstRow(list), SocialView.class).isLiked());
		assertEquals("[]", likes(find(firstRow(list), SocialView.class)));
	}

	/** The like count the view shows ("[]" while there are none). */
	private static String likes(SocialView social) {
		View likes = social.findViewById(R.id.social_likes_view);
		// A hidden count view reads as "[]", the same form that texts gives for an empty list.
		return likes.getVisibility() == View.VISIBLE ? texts(likes).toString() : "[]";
	}

	/** The social view among the rows of a detail screen (scrolled out of sight or not). */
	private static SocialView socialView(ListView rows) {
		for (int i = 0; i < rows.getCount(); i++) {
			// Only adapter items that are themselves views are searched, and the first one holding
			// a SocialView is returned; the result is null while none is there yet.
			if (rows.getItemAtPosition(i) instanceof View && find((View) rows.getItemAtPosition(i), SocialView.class) != null) {
				return find((View) rows.getItemAtPosition(i), SocialView.class);
			}
		}
		return null;
	}
}
