/*
 * Checks that logging in sends the device's push id to the backend once per app version, and that
 * a cloud message becomes a notification that opens the app at the message's route. push sends the
 * broadcast, idles the main looper so the receiver starts the service, and then runs that service
 * by hand. pushIds reads the tokens the test backend keeps for the angler.
 */
package com.zenretia.app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.GCMIntentService;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.profiles.activities.ProfileActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestCase {

	@Test
	public void theDeviceRegistersForPushOncePerAppVersion() throws Exception {
		logIn("angler", "fish123");
		// The id is sent after login without blocking it, so the test waits rather than asserting
		// at once.
		waitUntil("the push id", () -> pushIds().size() == 1);
		assertEquals("com.zenretia.app:YOUR_GCM_SENDER_ID", pushIds().get(0));

		logInAgain();
		// Lets pending work finish, so a second send would show in the count if one happened.
		settle();
		assertEquals(1, pushIds().size());

		// After an update of the app the id is sent again.
		Application app = RuntimeEnvironment.getApplication();
		// Raising the version code in the package manager's record makes the app look updated,
		// which must cause a new send on the next login.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
		logInAgain();
		waitUntil("the push id sent again", () -> pushIds().size() == 2);
	}

	@Test
	public void aPushMessageShowsANotificationThatOpensItsScreen() throws Exception {
		logIn("angler", "fish123");
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// The second message has a null count, so a notification must also be built without one.
		push("follow", "Anna follows you", "profile/pikequeen", "3");
		push("trip", "Oliver is fishing", "trips/5", null);
		waitUntil("the notifications", () -> shadowOf(notifications).getAllNotifications().size() == 2);

		// Each notification is tagged with its message type and has id 0, so it is fetched by that
		// tag.
		Notification follow = shadowOf(notifications).getNotification("follow", 0);
		assertEquals("Anna follows you", shadowOf(follow).getContentTitle());
		assertEquals(R.drawable.zenretia_notification_follow, follow.getSmallIcon().getResId());
		assertEquals(3, follow.number);
		assertEquals(R.drawable.zenretia_notification_trip, shadowOf(notifications).getNotification("trip", 0).getSmallIcon().getResId());

		// Tapping it opens the app at the message's route.
		Intent tap = shadowOf(follow.contentIntent).getSavedIntent();
		// The tap must resolve to MainActivity, which forwards to the route; here
		// "profile/pikequeen" should start ProfileActivity for the user pikequeen.
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
		MainActivity main = launch(MainActivity.class, tap);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("pikequeen", profile.getStringExtra(ProfileActivity.INTENT_USER_NAME));
	}

	/**
	 * Delivers a cloud message as the host does: a broadcast to the app's receiver, then the
	 * service it starts.
	 */
	private static void push(String type, String text, String routable, String count) {
		Application app = RuntimeEnvironment.getApplication();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		message.putExtra("type", type);
		message.putExtra("text", text);
		message.putExtra("routable", routable);
		message.putExtra("count", count);
		app.sendBroadcast(message);
		// Idling the main looper delivers the broadcast, so the receiver has started the service
		// before it is fetched below.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		// Robolectric does not run started services by itself, so the intent service is created
		// and handed the intent with start id 1.
		Robolectric.buildIntentService(GCMIntentService.class, service).create().startCommand(0, 1);
	}

	private List<String> pushIds() {
		return backend.getStore().userByName("angler").pushTokens;
	}
}
