package com.zenretia.app.log;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.log.activities.FishingWaterActivity;
import com.zenretia.app.log.activities.LogTripActivity;
import com.zenretia.app.pickers.activities.PickerActivity;
import com.zenretia.app.species.models.FishModel;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.NumberPicker;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * What the log tests do as the user or the host: the drawer's Log entry, list rows, dialogs,
 * pickers, photos from the gallery or the camera.
 */
public abstract class LogTestCase extends AppTestCase {

	/** The rows of the Log dialog without a running trip. */
	static final int LOG_TRIP = 0, LOG_CATCH = 1, LOG_MOMENT = 2;

	/** Taps the drawer's Log entry of the menu screen, then the row of the Log dialog. */
	static void logFromMenu(Activity screen, int row) throws Exception {
		openFromMenu(screen, "Log");
		clickItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), row);
	}

	static void clickItem(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
	}

	/** The texts of every row of the list (laid out or not) in the view. */
	static String rowTexts(View root) {
		ListView list = (ListView) root.findViewById(android.R.id.list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return rows.toString();
	}

	/** Taps the first row of the screen's list that shows the text (in one of its texts), once there is one. */
	static void clickRowWithText(Activity screen, String text) throws Exception {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitUntil("a row " + text, () -> rowWithText(list, text) >= 0);
		clickItem(list, rowWithText(list, text));
	}

	private static int rowWithText(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).toString().contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static void clickDialogButton(int which) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		settle();
	}

	/** The list of the screen's fragment, once it has more rows than the given number. */
	static ListView listWithMore(Activity screen, int rows) throws Exception {
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > rows);
		return list;
	}

	/** Picks the nearest water of the water list the screen opened (the list closes with it). */
	void pickNearestWater() throws Exception {
		clickItem(listWithMore(follow(FishingWaterActivity.class), 1), 0);
	}

	/**
	 * Starts a trip from the screen's drawer at the nearest water, public, and returns the log
	 * screen once the trip runs.
	 */
	LogTripActivity startTrip(Activity screen) throws Exception {
		logFromMenu(screen, LOG_TRIP);
		pickNearestWater();
		follow(FishingWaterActivity.class).findViewById(R.id.start_button).performClick();
		LogTripActivity log = follow(LogTripActivity.class);
		waitUntil("the trip to start", () -> ZenreTiaApplication.getApp().getFishingTrip().getFishingTripId() != null);
		return log;
	}

	/** A view of the log screen's fragment (the menu screen around it has views of the same ids). */
	static View tripView(LogTripActivity log, int id) {
		return log.findViewById(R.id.fragment_container).findViewById(id);
	}

	/** The first row of a log form's list: the grid of catch or moment fields. */
	static View grid(Activity form) {
		ListView list = (ListView) form.findViewById(android.R.id.list);
		return list.getAdapter().getView(0, null, list);
	}

	/** Opens the field's picker from the button and returns it. */
	PickerActivity openPicker(View button) throws Exception {
		button.performClick();
		return follow(PickerActivity.class);
	}

	/** Opens the field's picker from the row of the list and returns it. */
	PickerActivity openPicker(ListView list, int row) throws Exception {
		clickItem(list, row);
		return follow(PickerActivity.class);
	}

	/** Picks the row of the list picker. */
	void pickListRow(PickerActivity picker, int row) throws Exception {
		clickItem(listWithMore(picker, row), row);
		deliverResult();
	}

	/** Types the text into the text picker and saves it. */
	void typeText(PickerActivity picker, String text) throws Exception {
		((android.widget.EditText) picker.findViewById(R.id.input)).setText(text);
		picker.findViewById(R.id.save_button).performClick();
		deliverResult();
	}

	/** Shows the tab of the screen's tabs with the title, once there is one, and returns its view. */
	static View tab(Activity screen, String title) throws Exception {
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		waitUntil("the tab " + title, () -> tabIndex(pager, title) >= 0);
		pager.setCurrentItem(tabIndex(pager, title));
		settle();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	private static int tabIndex(ViewPager pager, String title) {
		for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
			if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
				return i;
			}
		}
		return -1;
	}

	/** Picks the species as the species list does on a tap. */
	void pickFish(View grid, String name, int id) throws Exception {
		PickerActivity picker = openPicker(grid.findViewById(R.id.log_fish));
		picker.set("mfmFish", new FishModel(name, id, null, 0));
		deliverResult();
	}

	/** Turns the weight picker to the whole kilograms and saves. */
	void pickWeight(View grid, int kilograms) throws Exception {
		PickerActivity picker = openPicker(grid.findViewById(R.id.log_weight));
		ViewGroup pickers = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.layout)).getChildAt(0);
		for (int i = 0; i < pickers.getChildCount(); i++) {
			if (pickers.getChildAt(i) instanceof NumberPicker) {
				((NumberPicker) pickers.getChildAt(i)).setValue(i == 0 ? kilograms : 0);
			}
		}
		picker.findViewById(R.id.save_button).performClick();
		deliverResult();
	}

	/** A small JPEG photo. */
	static byte[] jpeg(int colour) {
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Answers the form's photo dialog with "Photo gallery" and a picked content Uri, as the gallery app would. */
	static void photoFromGallery(Activity form, int colour) throws Exception {
		clickDialogButton(Dialog.BUTTON_NEUTRAL);
		Intent chooser = shadowOf(form).getNextStartedActivity();
		Uri picked = Uri.parse("content://media/external/images/media/" + colour);
		shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(colour)));
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** Answers the form's photo dialog with "Camera", writing the photo where the app asked the camera to. */
	static void photoFromCamera(Activity form, int colour) throws Exception {
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		clickDialogButton(Dialog.BUTTON_POSITIVE);
		Intent camera = shadowOf(form).getNextStartedActivity();
		// The media provider stands for the file the app gave (targetSdk below 29), which the camera writes.
		try (FileOutputStream file = new FileOutputStream(MediaProvider.scanned)) {
			file.write(jpeg(colour));
		}
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The device's media provider as far as a camera intent needs it: a scanned file gets a content Uri. */
	public static class MediaProvider extends ContentProvider {
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The bytes the stand-in serves at the URL (the app's image URLs). */
	static byte[] download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
