/*
 * Checks that a feed row's share button offers an installed client for plain-text sharing and
 * builds its intent from the catch. A composer activity is registered with Robolectric's package
 * manager before the feed opens. It is then picked from the chooser dialog, and the intent started
 * from the feed is read back.
 */
package com.zenretia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.activity.activities.FeedActivity;
import com.zenretia.app.activity.fragments.ActivityFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class ShareTest extends FeedTestCase {

	@Test
	public void aFeedRowSharesThroughTheInstalledTwitterClient() throws Exception {
		ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.android.ComposerActivity");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Registers the activity with a SEND filter for text/plain in the default category, so a
		// query for a plain-text share resolves to it.
		packages.addActivityIfNotPresent(composer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("text/plain");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(composer, filter);

		FeedActivity feed = openFeed("angler", "fish123");
		ListView list = fragment(feed, ActivityFragment.class).getListView();
		waitUntil("troutbum's perch", () -> firstRow(list) != null);
		View share = firstRow(list).findViewById(R.id.share_button);
		assertEquals(View.VISIBLE, share.getVisibility());

		share.performClick();
		ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// The only choice listed is the registered client.
		assertEquals("[Twitter]", items(choices).toString());
		choices.performItemClick(null, 0, 0);
		Intent tweet = shadowOf(feed).getNextStartedActivity();
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals("Perch 0.7 kg, 36 cm", tweet.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the catch's link on the test backend: its base URL plus "catch/1306".
		assertEquals(backend.getBaseUrl() + "catch/1306", tweet.getStringExtra(Intent.EXTRA_TEXT));
	}
}
