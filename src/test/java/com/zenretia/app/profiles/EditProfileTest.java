package com.zenretia.app.profiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.menu.models.MenuActivityItem;
import com.zenretia.app.pickers.activities.PickerActivity;
import com.zenretia.app.profiles.activities.EditProfileActivity;
import com.zenretia.app.profiles.activities.GoogleLicenseActivity;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class EditProfileTest extends AppTestCase {

	/** Rows of the settings list (a divider view heads each section). */
	private static final int AVATAR = 1, NICKNAME = 2, FIRST_NAME = 3, EMAIL = 5, PASSWORD = 6;

	@Test
	public void savedSettingsShowInTheDrawerAndChangeTheLogin() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		EditProfileActivity settings = openSettings(main);
		assertTrue(texts(settings).containsAll(Arrays.asList("Erik", "angler@example.com", "Male")));

		type(settings, FIRST_NAME, "Erika");
		type(settings, PASSWORD, "newpass1");
		settings.getListView().performItemClick(null, AVATAR, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitUntil("the gallery", () -> peekStarted() != null);
		Intent gallery = shadowOf(settings).getNextStartedActivity();
		shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
		shadowOf(settings).clickMenuItem(R.id.zenretia_menu_save);
		waitUntil("the settings to close", settings::isFinishing);

		stack.remove(stack.size() - 1);
		stack.get(stack.size() - 1).pause().resume();
		ListView drawer = (ListView) main.findViewById(R.id.leftView).findViewById(android.R.id.list);
		assertTrue(texts(drawer.getAdapter().getView(0, null, drawer)).contains("Erika Lindqvist"));
		assertEquals("Erika", rpc("login2", "angler", Connector.md5("newpass1")).get("FirstName"));
		byte[] uploaded = Files.readAllBytes(new File(settings.getCacheDir(), "temp_image.jpg").toPath());
		try (InputStream avatar = new URL(backend.getBaseUrl() + "ajax/avatar.php?userID=1").openStream()) {
			assertArrayEquals(uploaded, avatar.readAllBytes());
		}
	}

	@Test
	public void invalidSettingsShowTheServersErrorsAndSaveNothing() throws Exception {
		EditProfileActivity settings = openSettings(logIn("angler", "fish123"));
		type(settings, NICKNAME, "TroutBum");
		type(settings, EMAIL, "angler.example.com");
		shadowOf(settings).clickMenuItem(R.id.zenretia_menu_save);
		settle();

		assertFalse(settings.isFinishing());
		assertEquals(Arrays.asList("The user name TroutBum is already taken", "angler.example.com is not a valid e-mail address"),
				shownErrors());
		assertEquals("angler", rpc("login2", "angler", Connector.md5("fish123")).get("NickName"));
	}

	@Test
	public void legalNoticesOpenFromTheSettings() throws Exception {
		EditProfileActivity settings = openSettings(logIn("angler", "fish123"));
		settings.getListView().performItemClick(null, settings.getListView().getAdapter().getCount() - 1, 0);

		GoogleLicenseActivity notices = follow(GoogleLicenseActivity.class);
		assertTrue(((TextView) notices.findViewById(R.id.text)).length() > 0);
	}

	/** The drawer's "Settings"; returns the settings screen once its form has loaded. */
	private EditProfileActivity openSettings(MainActivity main) throws Exception {
		ListView drawer = (ListView) main.findViewById(R.id.leftView).findViewById(android.R.id.list);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			Object item = drawer.getAdapter().getItem(i);
			if (item instanceof MenuActivityItem && ((MenuActivityItem) item).getType() == MenuActivityItem.MenuActivityItemType.Settings) {
				shadowOf(drawer).performItemClick(i);
			}
		}
		final EditProfileActivity settings = follow(EditProfileActivity.class);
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
		deliverResult();
	}

	/** The messages of the error dialogs showing, sorted. */
	private static List<String> shownErrors() {
		List<String> errors = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				errors.add(texts(dialog.getWindow().getDecorView()).get(1));
			}
		}
		Collections.sort(errors);
		return errors;
	}

	/** Calls the backend stand-in directly, as another device would. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> rpc(String method, Object... params) throws Exception {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL(backend.getBaseUrl() + "api/v1/xmlrpc/"));
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		return (Map<String, Object>) client.execute("dolphin." + method, params);
	}

	/** A photo in the gallery. */
	private static File jpeg() throws Exception {
		File file = File.createTempFile("gallery", ".jpg");
		file.deleteOnExit();
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}
}
