package com.zenretia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.Session;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenretia.app.base.helpers.ShareHelper;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.billing.helpers.IabHelper;
import com.zenretia.app.login.activities.LoginActivity;
import com.zenretia.app.login.activities.StartActivity;
import com.zenretia.app.menu.fragments.MenuFragment;

import com.zenretia.stubs.server.BackendStandIn;

import org.holoeverywhere.app.AlertDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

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

	/** A phone is used by touch: lists then select nothing and stay at their top. */
	@Before
	public void useTouchMode() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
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
		try {
			clearTask();
		} finally {
			backend.stop();
			resetStandIns();
		}
	}

	/**
	 * Clears what the stand-ins and the process keep between tests, as a new process would, so no
	 * test depends on the ones before it: the Facebook user and session, the approved purchase, the
	 * cached share check, the form structures and the local broadcast receivers (the next test gets
	 * a new LocalBroadcastManager).
	 */
	private static void resetStandIns() throws Exception {
		Session.setSignedInUserForTest(null, null, null, null, null, null);
		Session.setActiveSession(null);
		IabHelper.setPurchaseForTest(null);
		setStatic(ShareHelper.class, "sShareApplicationAvailable", null);
		Field structures = ZenreTiaStructures.class.getDeclaredField("mStructures");
		structures.setAccessible(true);
		((Map<?, ?>) structures.get(ZenreTiaStructures.getInstance())).clear();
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
		destroyFinished();
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		stack.add(controller);
		return controller.get();
	}

	/** Destroys the activities that have finished and drops them from the stack, as the system does. */
	protected void destroyFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				destroy(stack.remove(i));
			}
		}
	}

	/** Destroys every activity, as a cleared task or a new process does. */
	protected void clearTask() {
		for (ActivityController<? extends Activity> controller : stack) {
			destroy(controller);
		}
		stack.clear();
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
		return logInFromStart(user, password);
	}

	/**
	 * Logs in through the start screen that the top activity started, and returns the
	 * MainActivity that the login opens.
	 */
	protected MainActivity logInFromStart(String user, String password) throws Exception {
		follow(StartActivity.class).findViewById(R.id.login).performClick();
		LoginActivity login = follow(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.submit).performClick();
		waitUntil("the login screen to close", login::isFinishing);
		deliverResult();
		return follow(MainActivity.class);
	}

	/** A new start of the login with the saved account, as the start screen does. */
	protected void logInAgain() throws Exception {
		launch(StartActivity.class, new Intent());
		follow(MainActivity.class);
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

	/** Opens a deep link as the system would, through MainActivity, and returns MainActivity. */
	protected MainActivity openLink(String link) {
		return launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	/** Opens a deep link as the system would and returns the screen it opens. */
	protected <T extends Activity> T openLink(String link, Class<T> expected) throws Exception {
		openLink(link);
		return follow(expected);
	}

	/** Taps the entry of the screen's drawer that shows the text (the user row shows the nickname). */
	protected static void openFromMenu(Activity activity, String entry) {
		ListView drawer = drawer(activity);
		int position = drawerPosition(activity, entry);
		drawer.performItemClick(drawerRow(activity, entry), position, drawer.getAdapter().getItemId(position));
	}

	/** The row of the drawer entry that shows the text, as the drawer draws it. */
	protected static View drawerRow(Activity activity, String entry) {
		ListView drawer = drawer(activity);
		return drawer.getAdapter().getView(drawerPosition(activity, entry), null, drawer);
	}

	private static int drawerPosition(Activity activity, String entry) {
		List<List<String>> rows = rows(drawer(activity));
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(entry)) {
				return i;
			}
		}
		fail("no drawer entry " + entry + " in " + rows);
		return -1;
	}

	private static ListView drawer(Activity activity) {
		return ((MenuFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.leftView)).getListView();
	}

	/** The first fragment of the class on the screen, looked up through child fragments too. */
	@SuppressWarnings("unchecked")
	protected static <T> T fragment(FragmentActivity activity, Class<T> type) {
		List<Fragment> all = new ArrayList<Fragment>(activity.getSupportFragmentManager().getFragments());
		for (int i = 0; i < all.size(); i++) {
			Fragment f = all.get(i);
			if (type.isInstance(f)) {
				return (T) f;
			}
			if (f != null && f.isAdded() && f.getChildFragmentManager().getFragments() != null) {
				all.addAll(f.getChildFragmentManager().getFragments());
			}
		}
		return null;
	}

	/** The items of a list or grid, without the pull-to-refresh wrapper. */
	protected static List<Object> items(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	/** The texts of every row of the list, on screen or not, one list per row. */
	public static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	/** Taps the first row of the list that shows the text, once one does. */
	public static void tapRow(ListView list, String text) throws Exception {
		waitUntil("a row with " + text, () -> rowWith(list, text) >= 0);
		int position = rowWith(list, text);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	private static int rowWith(ListView list, String text) {
		List<List<String>> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Taps the text as a finger would: the nearest view around it that takes clicks gets it (the
	 * last match below the root, as drawn on top).
	 */
	public static void tap(View root, String text) {
		View found = find(root, text);
		if (found == null) {
			fail("no " + text + " in " + texts(root));
		}
		while (!found.isClickable() && found.getParent() instanceof View) {
			found = (View) found.getParent();
		}
		found.performClick();
	}

	public static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** The last visible text view below the root that shows the text, or null. */
	public static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		View found = null;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View inner = find(((ViewGroup) root).getChildAt(i), text);
			found = inner != null ? inner : found;
		}
		if (found == null && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			found = root;
		}
		return found;
	}

	/** The first view of the type in the tree of the root (the root included), or null. */
	public static <T> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Pulls the list down (newer items), as the library does when the finger lifts. */
	protected static void pullDown(PullToRefreshBase<?> view) throws Exception {
		pull(view, PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/** Pulls the list up (older items). */
	protected static void pullUp(PullToRefreshBase<?> view) throws Exception {
		pull(view, PullToRefreshBase.Mode.PULL_FROM_END);
	}

	/** Ends a pull as the library does when the finger lifts: refreshing, then its listener. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void pull(PullToRefreshBase view, PullToRefreshBase.Mode mode) throws Exception {
		Field current = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		current.setAccessible(true);
		current.set(view, mode);
		Method setState = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
		setState.setAccessible(true);
		setState.invoke(view, PullToRefreshBase.State.REFRESHING, new boolean[]{true});
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 refresh = (PullToRefreshBase.OnRefreshListener2) listener.get(view);
		if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
			refresh.onPullDownToRefresh(view);
		} else {
			refresh.onPullUpToRefresh(view);
		}
		waitUntil("the pull to finish", () -> !view.isRefreshing());
	}

	/** Answers the photo chooser dialog the activity shows with a photo from the gallery. */
	protected void pickGalleryPhoto(Activity activity) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitUntil("the gallery", () -> peekStarted() != null);
		File photo = File.createTempFile("gallery", ".jpg");
		photo.deleteOnExit();
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
	}
}
