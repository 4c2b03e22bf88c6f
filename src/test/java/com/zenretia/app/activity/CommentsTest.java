/*
 * Drives the comment screen against the test backend: a comment is posted from a feed row's
 * comment button, a long thread is seeded straight into the backend's store and paged through, and
 * a comment on an item deleted from the store is refused. Each test reads the thread back through
 * comments(), which maps the list's items to their texts, and finds the input box through field().
 */
package com.zenretia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.activity.activities.FeedActivity;
import com.zenretia.app.activity.fragments.ActivityFragment;
import com.zenretia.app.activity.models.BaseActivityListModel;
import com.zenretia.app.comments.activities.CommentsActivity;
import com.zenretia.app.comments.fragments.AbstractCommentsFragment;
import com.zenretia.app.comments.models.CommentModel;
import com.zenretia.stubs.server.Comment;
import com.zenretia.stubs.server.Store;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentsTest extends FeedTestCase {

	@Test
	public void aCommentFromTheFeedShowsInTheListAndInTheRow() throws Exception {
		FeedActivity feed = openFeed("angler", "fish123");
		ListView list = fragment(feed, ActivityFragment.class).getListView();
		waitUntil("troutbum's perch", () -> firstRow(list) != null);
		View row = firstRow(list);

		// Nobody commented on the perch yet.
		row.findViewById(R.id.comments_button).performClick();
		// The feed's list is kept and read again at the end, after the comment is posted on this
		// screen.
		CommentsActivity comments = follow(CommentsActivity.class);
		ListView thread = fragment(comments, AbstractCommentsFragment.class).getListView();
		View send = comments.findViewById(R.id.comment_button);
		// Sending with an empty field adds nothing: after settling, the thread is still empty.
		send.performClick();
		settle();
		assertEquals(0, comments(thread).size());

		field(comments).setText("Nice perch!");
		send.performClick();
		// A sent comment shows in the list, and the input is cleared to "".
		waitUntil("the comment in the list", () -> comments(thread).equals(Arrays.asList("Nice perch!")));
		assertEquals("", field(comments).getText().toString());

		// The feed's model for the same row, found just past the list's headers, now carries the
		// count and the text of the new comment.
		BaseActivityListModel perch = (BaseActivityListModel) list.getItemAtPosition(list.getHeaderViewsCount());
		assertEquals(1, perch.getComment().getCount());
		assertEquals("Nice perch!", perch.getComment().getComments().get(0).getText());
	}

	@Test
	public void aLongThreadPagesAndANewCommentComesOnTop() throws Exception {
		Store store = backend.getStore();
		// Holds the store's lock while adding 25 comments to moment 203, so these edits do not
		// interleave with other code that locks the same store.
		synchronized (store) {
			long now = System.currentTimeMillis() / 1000L;
			for (int i = 1; i <= 25; i++) {
				Comment comment = store.content.newComment();
				comment.itemType = "moment";
				comment.itemId = 203;
				comment.authorId = 2;
				comment.text = "Comment " + i;
				// The times run a minute apart, from 59 minutes ago (i = 1) to 35 minutes ago (i =
				// 25), so Comment 25 is the newest and comes first.
				comment.time = now - 3600 + i * 60;
			}
		}
		logIn("angler", "fish123");
		// Opened straight from an intent, with the screen shown after login as the context.
		CommentsActivity comments = launch(CommentsActivity.class,
				CommentsActivity.momentCommentsIntent(top(), 203, "New jerkbaits", true));
		AbstractCommentsFragment fragment = fragment(comments, AbstractCommentsFragment.class);
		ListView thread = fragment.getListView();
		// The first page holds 20 of the 25 comments, newest on top.
		waitUntil("the newest comments", () -> comments(thread).size() == 20);
		assertEquals("Comment 25", comments(thread).get(0));

		// Pulling up loads the remaining 5 older comments at the bottom, ending with Comment 1.
		pullUp(fragment.getPullToRefreshListView());
		assertEquals(25, comments(thread).size());
		assertEquals("Comment 1", comments(thread).get(24));

		field(comments).setText("Which colour works?");
		comments.findViewById(R.id.comment_button).performClick();
		// A new comment goes to index 0, above Comment 25, which makes 26.
		waitUntil("the new comment on top", () -> comments(thread).size() == 26);
		assertEquals("Which colour works?", comments(thread).get(0));
	}

	@Test
	public void aCommentOnAnItemThatIsGoneIsNotAdded() throws Exception {
		logIn("angler", "fish123");
		CommentsActivity comments = launch(CommentsActivity.class,
				CommentsActivity.catchCommentsIntent(top(), 1306, "Perch 0.7 kg, 36 cm", true));
		ListView thread = fragment(comments, AbstractCommentsFragment.class).getListView();
		Store store = backend.getStore();
		// The catch is deleted from the store after the screen has opened, so the field is still
		// offered but the send is refused.
		synchronized (store) {
			store.content.deleteCatch(store, store.content.catches.get(1306));
		}

		field(comments).setText("Nice perch!");
		comments.findViewById(R.id.comment_button).performClick();
		settle();
		// On a refused send the text stays in the field, and nothing is added to the thread.
		assertEquals("Nice perch!", field(comments).getText().toString());
		assertTrue(comments(thread).isEmpty());
	}

	private static EditText field(CommentsActivity comments) {
		// The text box is looked up inside the add-comment view rather than across the whole
		// window.
		return (EditText) comments.findViewById(R.id.zenretia_add_comment_view).findViewById(R.id.comment_text);
	}

	/** The texts of the comments the list holds, top first. */
	private static List<String> comments(ListView thread) {
		List<String> texts = new ArrayList<String>();
		for (Object item : items(thread)) {
			texts.add(((CommentModel) item).getText());
		}
		return texts;
	}
}
