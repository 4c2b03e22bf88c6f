/*
 * Edits the user's settings through the settings list and checks the saved result, both in the
 * drawer and in a fresh login. It also checks the server's validation errors when input is
 * rejected, and the legal notices row. openSettings opens the screen from the drawer and waits for
 * its form. type taps a row, fills its PickerActivity and hands the picker's result back, and
 * saving goes through the save menu item. The stored values are read back through login2 rpc calls
 * with the md5 of the password, which also proves whether a new password works.
 */
package com.zenretia.app.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.login.AccountTestCase;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.pickers.activities.PickerActivity;
import com.zenretia.app.profiles.activities.EditProfileActivity;
import com.zenretia.app.profiles.activities.GoogleLicenseActivity;

import org.junit.Test;

import java.util.Arrays;

public class EditProfileTest extends AccountTestCase {

	/** Rows of the settings list (a divider view heads each section). */
	private static final int AVATAR = 1, NICKNAME = 2, FIRST_NAME = 3, EMAIL = 5, PASSWORD = 6;

	@Test
	public void savedSettingsShowInTheDrawerAndChangeTheLogin() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		EditProfileActivity settings = openSettings(main);
		assertTrue(texts(settings).containsAll(Arrays.asList("Erik", "angler@example.com", "Male")));

		type(settings, FIRST_NAME, "Erika");
		type(settings, PASSWORD, "newpass1");
		// The avatar row opens a photo choice, which pickGalleryPhoto answers with a gallery
		// image.
		settings.getListView().performItemClick(null, AVATAR, 0);
		pickGalleryPhoto(settings);
		shadowOf(settings).clickMenuItem(R.id.zenretia_menu_save);
		waitUntil("the settings to close", settings::isFinishing);

		// Back on the explorer.
		destroyFinished();
		// The topmost remaining screen is paused and resumed before the drawer row is read.
		stack.get(stack.size() - 1).pause().resume();
		assertTrue(texts(drawerRow(main, "angler")).contains("Erika Lindqvist"));
		// Logging in with the md5 of the new password only succeeds if the password changed; the
		// first name is read from that reply.
		assertEquals("Erika", rpc("login2", "angler", Connector.md5("newpass1")).get("FirstName"));
		assertAvatarUploaded(settings, 1);
	}

	@Test
	public void invalidSettingsShowTheServersErrorsAndSaveNothing() throws Exception {
		EditProfileActivity settings = openSettings(logIn("angler", "fish123"));
		type(settings, NICKNAME, "TroutBum");
		type(settings, EMAIL, "angler.example.com");
		shadowOf(settings).clickMenuItem(R.id.zenretia_menu_save);
		// settle runs the save request and its reply before the assertions.
		settle();

		// The screen stays open, both errors show in the order of their fields, and the old
		// nickname still logs in with the old password.
		assertFalse(settings.isFinishing());
		assertEquals(Arrays.asList("The user name TroutBum is already taken", "angler.example.com is not a valid e-mail address"),
				shownErrors());
		assertEquals("angler", rpc("login2", "angler", Connector.md5("fish123")).get("NickName"));
	}

	@Test
	public void legalNoticesOpenFromTheSettings() throws Exception {
		EditProfileActivity settings = openSettings(logIn("angler", "fish123"));
		// The last row of the list opens the notices.
		settings.getListView().performItemClick(null, settings.getListView().getAdapter().getCount() - 1, 0);

		GoogleLicenseActivity notices = follow(GoogleLicenseActivity.class);
		// Only checks that the notice text is not empty.
		assertTrue(((TextView) notices.findViewById(R.id.text)).length() > 0);
	}

	/** The drawer's "Settings"; returns the settings screen once its form has loaded. */
	private EditProfileActivity openSettings(MainActivity main) throws Exception {
		openFromMenu(main, "Settings");
		final EditProfileActivity settings = follow(EditProfileActivity.class);
		// The adapter is set once the form's data has arrived; settle then lets the list fill its
		// rows.
		waitUntil("the settings form", () -> settings.getListView().getAdapter() != null);
		settle();
		return settings;
	}

	/** Taps the row and types the text into its text picker. */
	private void type(EditProfileActivity settings, int row, String text) throws Exception {
		settings.getListView().performItemClick(null, row, 0);
		PickerActivity picker = follow(PickerActivity.class);
		((EditText) picker.findViewById(R.id.input)).setText(text);
		picker.findViewById(R.id.save_button).performClick();
		// The picker's result is handed back to the settings screen before the next row is typed.
		deliverResult();
	}
}
