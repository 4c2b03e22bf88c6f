package com.zenretia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.zenretia.app.base.helpers.ShareHelper;
import com.zenretia.app.billing.helpers.IabHelper;
import com.zenretia.app.login.activities.LoginActivity;
import com.zenretia.app.login.activities.StartActivity;

import com.zenretia.stubs.server.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the backend stand-in, as a user would: activities are
 * started from the intents the app fires, results go back to the activity that asked for them.
 */
@RunWith(ZenreTiaTestRunner.class)
public abstract class AppTestCase {

	protected BackendStandIn backend;

	/** The activities the app has started, oldest first, with the controllers that drive them. */
	protected final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void startBackend() throws Exception {
		backend = BackendStandIn.start();
		System.setProperty("zenretia.base_url", backend.getBaseUrl());
		setDeviceLocation(59.33, 18.06);
	}

	/** The device's GPS fix, near the stand-in's fishing waters unless a test moves it. */
	protected static void setDeviceLocation(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
	}

	@After
	public void stopBackend() throws Exception {
		for (ActivityController<? extends Activity> controller : stack) {
			destroy(controller);
		}
		backend.stop();
		resetStandIns();
	}

	/**
	 * Clears what the stand-ins and the process keep between tests, so no test depends on the ones
	 * before it: the Facebook user and session, the approved purchase, the cached share check and
	 * the local broadcast receivers (the next test gets a new LocalBroadcastManager).
	 */
	private static void resetStandIns() throws Exception {
		Session.setSignedInUserForTest(null, null, null, null, null, null);
		Session.setActiveSession(null);
		IabHelper.setPurchaseForTest(null);
		setStatic(ShareHelper.class, "sShareApplicationAvailable", null);
		setStatic(LocalBroadcastManager.class, "mInstance", null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static void destroy(ActivityController<? extends Activity> controller) {
		if (!controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Runs the main looper, with its clock going at the pace of real time, until the condition
	 * holds, letting background calls finish meanwhile.
	 */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		final long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets the background calls and the main looper settle for a moment. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/**
	 * Starts the activity; first the activities that have finished are destroyed and leave the
	 * stack, as the system does.
	 */
	protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				destroy(stack.remove(i));
			}
		}
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		stack.add(controller);
		return controller.get();
	}

	protected Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/**
	 * Starts the activity that the top activity started last, and returns it. Fails when it is not
	 * of the expected class.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Class<T> expected) throws Exception {
		Activity next = followAny();
		assertEquals(expected, next.getClass());
		return (T) next;
	}

	/** Starts the activity that the top activity started last, whatever it is. */
	@SuppressWarnings("unchecked")
	protected Activity followAny() throws Exception {
		waitUntil("an activity to be started", () -> peekStarted() != null);
		Intent intent = shadowOf(top()).getNextStartedActivity();
		assertNotNull(intent.getComponent());
		return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/**
	 * Logs in from the app's start through its own login screen, and returns the explorer screen
	 * that the login opens.
	 */
	protected MainActivity logIn(String user, String password) throws Exception {
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		follow(StartActivity.class).findViewById(R.id.login).performClick();
		LoginActivity login = follow(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.submit).performClick();
		waitUntil("the login screen to close", login::isFinishing);
		deliverResult();
		return follow(MainActivity.class);
	}

	protected Intent peekStarted() {
		return shadowOf(top()).peekNextStartedActivity();
	}

	/**
	 * Finishes the top activity's screen flow: hands its result to the activity below, as the
	 * system does, and destroys it.
	 */
	protected void deliverResult() {
		Activity child = top();
		ShadowActivity childShadow = shadowOf(child);
		Activity parent = stack.get(stack.size() - 2).get();
		Intent request = new Intent(parent, child.getClass());
		shadowOf(parent).receiveResult(request, childShadow.getResultCode(), childShadow.getResultIntent());
		destroy(stack.remove(stack.size() - 1));
	}

	/** The texts of the visible text views of the activity, in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the dialog shown last, or none when no dialog shows. */
	public static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
	}

	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
