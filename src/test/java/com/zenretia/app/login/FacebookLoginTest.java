package com.zenretia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.Session;
import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.activities.InviteFriendsActivity;
import com.zenretia.app.login.activities.CompleteSignupActivity;
import com.zenretia.app.login.activities.FindFacebookFriendsActivity;
import com.zenretia.app.login.activities.StartActivity;
import com.zenretia.app.menu.models.MenuActivityItem;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.holoeverywhere.app.AlertDialog;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Map;

public class FacebookLoginTest extends AppTestCase {

	@After
	public void signOutOfFacebook() {
		Session.setSignedInUserForTest(null, null, null, null, null, null);
		Session.setActiveSession(null);
	}

	@Test
	public void facebookLoginWithNobodySignedInStaysOnTheStartScreen() throws Exception {
		StartActivity start = clickFacebookOnTheStartScreen();
		settle();

		assertNull(peekStarted());
		assertEquals(View.VISIBLE, start.findViewById(R.id.facebook).getVisibility());
		assertEquals(View.VISIBLE, start.findViewById(R.id.login).getVisibility());
	}

	@Test
	public void facebookLoginOfAConnectedUserOpensTheExplorer() throws Exception {
		Session.setSignedInUserForTest("test-facebook-token-anna", "1002", "anna.devries", "Anna", "de Vries", "pikequeen@example.com");
		clickFacebookOnTheStartScreen();

		follow(MainActivity.class);
		assertEquals("pikequeen", ZenreTiaApplication.getApp().getConnector().getUsername());
		assertEquals(2, ZenreTiaApplication.getApp().getConnector().getUserId());
	}

	@Test
	public void facebookLoginOfAnUnknownUserSignsUpWithFacebook() throws Exception {
		Session.setSignedInUserForTest("token-karl", "1003", "karl.fisher", "Karl", "Fisher", "karl@example.com");
		clickFacebookOnTheStartScreen();

		final CompleteSignupActivity complete = follow(CompleteSignupActivity.class);
		waitUntil("the signup form", () -> ((EditText) complete.findViewById(R.id.country)).length() > 0);
		assertEquals("karlfisher", ((EditText) complete.findViewById(R.id.username)).getText().toString());
		shadowOf(complete).clickMenuItem(R.id.zenretia_menu_skip);

		follow(FindFacebookFriendsActivity.class);
		assertEquals("karlfisher", ZenreTiaApplication.getApp().getConnector().getUsername());
		assertEquals("karlfisher", rpc("loginWithFacebook", "token-karl").get("UserName"));
	}

	@Test
	public void aNewStartOfAFacebookUserSendsTheNewToken() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		Session.setSignedInUserForTest("token-erik-1", "1001", "erik", "Erik", "Lindqvist", "angler@example.com");
		inviteFromFacebook(main);
		follow(InviteFriendsActivity.class);

		// A new process, after Facebook renewed the token.
		Session.setActiveSession(null);
		Session.setSignedInUserForTest("token-erik-2", "1001", "erik", "Erik", "Lindqvist", "angler@example.com");
		ZenreTiaApplication.getApp().setConnector(null);
		ZenreTiaApplication.getApp().onCreate();
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));

		waitUntil("the new token on the server", () -> "angler".equals(rpc("loginWithFacebook", "token-erik-2").get("UserName")));
		assertEquals(101, rpc("loginWithFacebook", "token-erik-1").get("error"));
	}

	@Test
	public void connectingAFacebookAccountOfAnotherUserShowsItsConnected() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		Session.setSignedInUserForTest("test-facebook-token-anna", "1002", "anna.devries", "Anna", "de Vries", "pikequeen@example.com");
		inviteFromFacebook(main);
		settle();

		assertNull(peekStarted());
		assertTrue(dialogTexts().contains(main.getString(R.string.zenretia_facebook_error_account_already_connected)));
	}

	private StartActivity clickFacebookOnTheStartScreen() throws Exception {
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		StartActivity start = follow(StartActivity.class);
		start.findViewById(R.id.facebook).performClick();
		return start;
	}

	/** The drawer's "Find friends", then Facebook in the choice dialog. */
	private void inviteFromFacebook(MainActivity main) throws Exception {
		ListView drawer = (ListView) main.findViewById(R.id.leftView).findViewById(android.R.id.list);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			Object item = drawer.getAdapter().getItem(i);
			if (item instanceof MenuActivityItem && ((MenuActivityItem) item).getType() == MenuActivityItem.MenuActivityItemType.Invite) {
				shadowOf(drawer).performItemClick(i);
			}
		}
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		shadowOf(choices).performItemClick(0);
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
}
