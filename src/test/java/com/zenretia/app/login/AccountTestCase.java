package com.zenretia.app.login;

import static org.junit.Assert.assertArrayEquals;

import android.app.Dialog;
import android.content.Context;

import com.zenretia.app.AppTestCase;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.holoeverywhere.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the signup, login and profile tests.
 */
public abstract class AccountTestCase extends AppTestCase {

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
