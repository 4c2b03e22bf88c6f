/*
 * Toggles the follow-nearby checkbox on the following screen and checks each change on the
 * explorer map, where water 1 shows whether it is followed. The box goes hidden while its request
 * runs, so every wait also needs it visible again. The last tap comes after the backend is
 * stopped, checking that a failed unfollow leaves the box checked.
 */
package com.zenretia.app.profiles;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.base.helpers.RoutableHelper;
import com.zenretia.app.explorer.ExplorerTest;
import com.zenretia.app.explorer.views.ExplorerMapView;
import com.zenretia.app.profiles.activities.FollowingActivity;

import org.junit.Test;

public class FollowNearbyWatersTest extends AppTestCase {

	@Test
	public void theCheckboxUnfollowsAndFollowsTheWatersAround() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		final ExplorerMapView explorer = (ExplorerMapView) main.findViewById(R.id.map);
		// ExplorerTest.water returns null until the map has the water, hence the null check before
		// isFollowed.
		waitUntil("Riddarfjärden followed on the explorer", () -> ExplorerTest.water(explorer, 1) != null && ExplorerTest.water(explorer, 1).isFollowed());

		// Opens the following screen by its route name.
		RoutableHelper.open("following", main);
		FollowingActivity following = follow(FollowingActivity.class);
		final CheckBox nearby = (CheckBox) following.findViewById(R.id.follow_nearby_fb_checkbox_id);
		// The first login followed the waters around, so the box starts checked.
		waitUntil("the follow-nearby box", () -> nearby.getVisibility() == View.VISIBLE);
		assertTrue(nearby.isChecked());

		nearby.performClick();
		waitUntil("the explorer to show them unfollowed", () -> !ExplorerTest.water(explorer, 1).isFollowed() && nearby.getVisibility() == View.VISIBLE);

		nearby.performClick();
		waitUntil("the explorer to show them followed", () -> ExplorerTest.water(explorer, 1).isFollowed() && nearby.getVisibility() == View.VISIBLE);

		// An unfollow that fails gives the box back, still checked.
		backend.stop();
		nearby.performClick();
		waitUntil("the box back", () -> nearby.getVisibility() == View.VISIBLE);
		assertTrue(nearby.isChecked());
	}
}
