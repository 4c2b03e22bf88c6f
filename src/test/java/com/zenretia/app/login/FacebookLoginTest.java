/*
 * Drives the Facebook ways into the app, from the start screen and from the drawer's friend
 * finder, against the backend. Before each click a signed-in Facebook user is set with
 * Session.setSignedInUserForTest, given a token, an id, names and an e-mail. Each test reads the
 * outcome from three places: the screen the app moves to, the connector the application holds, and
 * the user the server returns through rpc for a given token. restart rebuilds the process state,
 * so a renewed session must be set before it is called.
 */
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
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.activities.InviteFriendsActivity;
import com.zenretia.app.login.activities.CompleteSignupActivity;
import com.zenretia.app.login.activities.FindFacebookFriendsActivity;
import com.zenretia.app.login.activities.SignupActivity;
import com.zenretia.app.login.activities.StartActivity;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FacebookLoginTest extends AccountTestCase {

	@Test
	public void facebookLoginWithNobodySignedInStaysOnTheStartScreen() throws Exception {
		StartActivity start = clickFacebookOnTheStartScreen();
		settle();

		// With nobody signed in to Facebook the click starts no screen, and both the Facebook and
		// the login buttons stay visible for another try.
		assertNull(peekStarted());
		assertEquals(View.VISIBLE, start.findViewById(R.id.facebook).getVisibility());
		assertEquals(View.VISIBLE, start.findViewById(R.id.login).getVisibility());
	}

	@Test
	public void facebookLoginOfAConnectedUserOpensTheExplorer() throws Exception {
		// These details match an account already connected on the server, which the test expects
		// to be user id 2.
		Session.setSignedInUserForTest("test-facebook-token-anna", "1002", "anna.devries", "Anna", "de Vries", "pikequeen@example.com");
		clickFacebookOnTheStartScreen();

		follow(MainActivity.class);
		assertEquals("pikequeen", ZenreTiaApplication.getApp().getConnector().getUsername());
		assertEquals(2, ZenreTiaApplication.getApp().getConnector().getUserId());

		// The Facebook id stays the same and only the token changes; after restart the server must
		// accept the new token for the same user, and waitUntil polls until it does.
		Session.setSignedInUserForTest("test-facebook-token-anna-2", "1002", "anna.devries", "Anna", "de Vries", "pikequeen@example.com");
		restart();
		waitUntil("the new token on the server", () -> "pikequeen".equals(rpc("loginWithFacebook", "test-facebook-token-anna-2").get("UserName")));
	}

	@Test
	public void facebookLoginOfAnUnknownUserSignsUpWithFacebook() throws Exception {
		// An unknown Facebook id leads to the completion form, where the proposed user name is the
		// first and last name joined and lower-cased.
		Session.setSignedInUserForTest("token-karl", "1003", "karl.fisher", "Karl", "Fisher", "karl@example.com");
		clickFacebookOnTheStartScreen();

		final CompleteSignupActivity complete = follow(CompleteSignupActivity.class);
		// The country field counts as loaded once it holds text; the user name is read only after
		// that.
		waitUntil("the signup form", () -> ((EditText) complete.findViewById(R.id.country)).length() > 0);
		assertEquals("karlfisher", ((EditText) complete.findViewById(R.id.username)).getText().toString());
		shadowOf(complete).clickMenuItem(R.id.zenretia_menu_skip);

		follow(FindFacebookFriendsActivity.class);
		assertEquals("karlfisher", ZenreTiaApplication.getApp().getConnector().getUsername());
		assertTrue(ZenreTiaApplication.getApp().getConnector().isFacebookUser());
		// The server now maps this Facebook token to the newly created account.
		assertEquals("karlfisher", rpc("loginWithFacebook", "token-karl").get("UserName"));
	}

	@Test
	public void facebookSignupWithoutAnEmailAsksForItWithoutAPassword() throws Exception {
		// A null e-mail sends the flow back to the first signup screen, with the names filled in
		// and the password field hidden, so only the e-mail has to be typed.
		Session.setSignedInUserForTest("token-lisa", "1004", "lisa.berg", "Lisa", "Berg", null);
		clickFacebookOnTheStartScreen();

		SignupActivity signup = follow(SignupActivity.class);
		assertEquals("Lisa", ((EditText) signup.findViewById(R.id.first_name)).getText().toString());
		assertEquals(View.GONE, signup.findViewById(R.id.password).getVisibility());
		((EditText) signup.findViewById(R.id.email)).setText("lisa@example.com");
		shadowOf(signup).clickMenuItem(R.id.zenretia_menu_skip);
		final CompleteSignupActivity complete = follow(CompleteSignupActivity.class);
		waitUntil("the signup form", () -> ((EditText) complete.findViewById(R.id.country)).length() > 0);
		shadowOf(complete).clickMenuItem(R.id.zenretia_menu_skip);

		follow(FindFacebookFriendsActivity.class);
		assertEquals("lisaberg", rpc("loginWithFacebook", "token-lisa").get("UserName"));
	}

	@Test
	public void aNewStartOfAFacebookUserSendsTheNewToken() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		Session.setSignedInUserForTest("token-erik-1", "1001", "erik", "Erik", "Lindqvist", "angler@example.com");
		inviteFromFacebook(main);
		follow(InviteFriendsActivity.class);

		Session.setSignedInUserForTest("token-erik-2", "1001", "erik", "Erik", "Lindqvist", "angler@example.com");
		restart();
		waitUntil("the new token on the server", () -> "angler".equals(rpc("loginWithFacebook", "token-erik-2").get("UserName")));
		// Once the second token is sent, the first one no longer logs in: the server answers it
		// with error 101.
		assertEquals(101, rpc("loginWithFacebook", "token-erik-1").get("error"));
	}

	@Test
	public void connectingAFacebookAccountOfAnotherUserShowsItsConnected() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		// The logged-in user connects a Facebook account that another user already has; no screen
		// starts, and the already-connected message shows in a dialog.
		Session.setSignedInUserForTest("test-facebook-token-anna", "1002", "anna.devries", "Anna", "de Vries", "pikequeen@example.com");
		inviteFromFacebook(main);
		settle();

		assertNull(peekStarted());
		assertTrue(dialogTexts().contains(main.getString(R.string.zenretia_facebook_error_account_already_connected)));
	}

	/** A new process, after Facebook renewed the token: the app starts from its launcher. */
	private void restart() throws Exception {
		// The session and the connector are dropped before onCreate, so the app can only restore
		// from what it saved. That lets the test see what a cold start sends.
		Session.setActiveSession(null);
		ZenreTiaApplication.getApp().setConnector(null);
		ZenreTiaApplication.getApp().onCreate();
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	private StartActivity clickFacebookOnTheStartScreen() throws Exception {
		// With no saved login, the launch moves on to the start screen, where the Facebook button
		// is clicked.
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		StartActivity start = follow(StartActivity.class);
		start.findViewById(R.id.facebook).performClick();
		return start;
	}

	/** The drawer's "Find friends", then Facebook in the choice dialog. */
	private void inviteFromFacebook(MainActivity main) throws Exception {
		openFromMenu(main, "Find friends");
		// The latest dialog is the choice that the menu entry opened, and the test taps its item
		// 0.
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		shadowOf(choices).performItemClick(0);
	}
}
