package com.zenretia.app.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.login.activities.StartActivity;
import com.zenretia.app.login.helpers.LoginHelper;
import com.zenretia.app.profiles.activities.ProfileActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LogoutTest extends AppTestCase {

	@Test
	public void logoutFromTheOwnProfileShowsTheStartScreenNowAndOnTheNextStart() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		ListView drawer = (ListView) main.findViewById(R.id.leftView).findViewById(android.R.id.list);
		drawer.performItemClick(null, 0, 0);
		ProfileActivity profile = follow(ProfileActivity.class);

		// What the profile's "Logout" row does (the row shows once the profile has loaded).
		LoginHelper.logout(profile);

		Intent start = shadowOf(profile).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags());
		assertNull(ZenreTiaApplication.getApp().getConnector());

		// The task is cleared, then the app starts in a new process.
		for (ActivityController<? extends Activity> controller : stack) {
			controller.pause().stop().destroy();
		}
		stack.clear();
		ZenreTiaApplication.getApp().onCreate();
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		StartActivity next = follow(StartActivity.class);
		settle();
		assertNull(peekStarted());
		assertEquals(View.VISIBLE, next.findViewById(R.id.login).getVisibility());
	}
}
