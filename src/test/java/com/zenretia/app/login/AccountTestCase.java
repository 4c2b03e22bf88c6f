package com.zenretia.app.login;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.menu.models.MenuActivityItem;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.holoeverywhere.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Helpers of the signup, login and profile tests.
 */
public abstract class AccountTestCase extends AppTestCase {

	/** Taps the drawer entry of this type. */
	protected static void clickDrawer(MainActivity main, MenuActivityItem.MenuActivityItemType type) {
		ListView drawer = (ListView) main.findViewById(R.id.leftView).findViewById(android.R.id.list);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			Object item = drawer.getAdapter().getItem(i);
			if (item instanceof MenuActivityItem && ((MenuActivityItem) item).getType() == type) {
				shadowOf(drawer).performItemClick(i);
			}
		}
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

	/** The stand-in serves the avatar the app uploaded last (the app's temporary upload file). */
	protected void assertAvatarUploaded(Context context, int userId) throws Exception {
		byte[] uploaded = Files.readAllBytes(new File(context.getCacheDir(), "temp_image.jpg").toPath());
		try (InputStream avatar = new URL(backend.getBaseUrl() + "ajax/avatar.php?size=b&userID=" + userId).openStream()) {
			assertArrayEquals(uploaded, avatar.readAllBytes());
		}
	}

	/** The messages of the error dialogs showing, sorted. */
	protected static List<String> shownErrors() {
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
	protected Map<String, Object> rpc(String method, Object... params) throws Exception {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL(backend.getBaseUrl() + "api/v1/xmlrpc/"));
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		return (Map<String, Object>) client.execute("dolphin." + method, params);
	}
}
