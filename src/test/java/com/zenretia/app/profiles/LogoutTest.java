/*
 * Logs out from the Log out row of the own profile and checks three results: the start screen
 * opens on a cleared task, the connector is dropped, and a later cold start shows the login again.
 * The cold start is played through by clearTask, running the application's onCreate again and
 * launching MainActivity with a main intent.
 */
package com.zenretia.app.profiles;

import static com.zenretia.app.anglers.Screens.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.login.activities.StartActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;

import org.junit.Test;

public class LogoutTest extends AppTestCase {

	@Test
	public void logoutFromTheOwnProfileShowsTheStartScreenNowAndOnTheNextStart() throws Exception {
		openFromMenu(logIn("angler", "fish123"), "angler");
		ProfileActivity profile = follow(ProfileActivity.class);

		// The "Log out" row shows once the profile has loaded.
		tapRow(list(profile), "Log out");

		Intent start = shadowOf(profile).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		// Both flags together make the start screen replace the whole task, so back cannot return
		// to the profile.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags());
		assertNull(ZenreTiaApplication.getApp().getConnector());

		// The task is cleared, then the app starts in a new process.
		clearTask();
		ZenreTiaApplication.getApp().onCreate();
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		StartActivity next = follow(StartActivity.class);
		settle();
		// A null here means the start screen opened nothing further on its own.
		assertNull(peekStarted());
		assertEquals(View.VISIBLE, next.findViewById(R.id.login).getVisibility());
	}
}
