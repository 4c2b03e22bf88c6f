/*
 * Exercises e-mail signup through both signup screens against the backend, checking the saved
 * connector, the uploaded avatar and the server's validation messages. fillInSignup drives the
 * first screen and waits until the second has loaded. pick walks the picker screen for one field
 * and hands its result back. Error cases assert that no screen starts and that the dialogs show
 * the server's texts; shownErrors sorts them, so each expected list is in alphabetical order.
 */
package com.zenretia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.activities.InviteFriendsActivity;
import com.zenretia.app.login.activities.CompleteSignupActivity;
import com.zenretia.app.login.activities.FindFacebookFriendsActivity;
import com.zenretia.app.login.activities.SignupActivity;
import com.zenretia.app.login.activities.SignupCompleteActivity;
import com.zenretia.app.login.activities.StartActivity;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.pickers.activities.PickerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class SignupTest extends AccountTestCase {

	@Test
	public void signupWithEmailCreatesTheAccountAndOpensTheOnboarding() throws Exception {
		CompleteSignupActivity complete = fillInSignup("Eva", "Nordin", "eva@example.com", "salmon42");
		// The proposed user name joins the first and last names as typed and keeps their case: Eva
		// and Nordin give EvaNordin.
		assertEquals("EvaNordin", ((EditText) complete.findViewById(R.id.username)).getText().toString());

		pick(complete, R.id.country, 0); // Sweden
		pick(complete, R.id.language, 1); // Svenska
		// The fields show names, while the connector keeps the country as the code SE.
		assertEquals("Sweden", ((EditText) complete.findViewById(R.id.country)).getText().toString());
		assertEquals("Svenska", ((EditText) complete.findViewById(R.id.language)).getText().toString());
		complete.findViewById(R.id.avatar).performClick();
		pickGalleryPhoto(complete);
		shadowOf(complete).clickMenuItem(R.id.zenretia_menu_skip);

		follow(FindFacebookFriendsActivity.class);
		Connector connector = ZenreTiaApplication.getApp().getConnector();
		assertEquals("EvaNordin", connector.getUsername());
		// The connector keeps the md5 hash of the password, not the password as typed.
		assertEquals(Connector.md5("salmon42"), connector.getPassword());
		// The new account is expected as user id 6, the same id the avatar is fetched by below.
		assertEquals(6, connector.getUserId());
		assertEquals("SE", connector.getCountry());
		assertAvatarUploaded(complete, 6);
	}

	@Test
	public void aNewUsersNextStartCompletesTheProfileAndOpensTheInvites() throws Exception {
		CompleteSignupActivity complete = fillInSignup("Eva", "Nordin", "eva@example.com", "salmon42");
		shadowOf(complete).clickMenuItem(R.id.zenretia_menu_skip);
		follow(FindFacebookFriendsActivity.class);

		// The app starts again before the onboarding is done.
		ZenreTiaApplication.getApp().setConnector(null);
		// With the connector cleared, onCreate restores the saved new-user login, and the launch
		// passes through the start screen and the main screen to the profile completion.
		ZenreTiaApplication.getApp().onCreate();
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		follow(StartActivity.class);
		follow(MainActivity.class);
		SignupCompleteActivity profile = follow(SignupCompleteActivity.class);
		// The profile fields are rows of a list fragment, so they are found through its list view.
		final ListView list = ((ListFragment) profile.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getListView();
		waitUntil("the profile form", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		EditText name = (EditText) list.findViewById(R.id.signup_name);
		assertEquals("EvaNordin", name.getText().toString());

		name.setText("EvaFiskar");
		list.performItemClick(null, 4, 0); // Gender
		PickerActivity picker = follow(PickerActivity.class);
		shadowOf((ListView) picker.findViewById(android.R.id.list)).performItemClick(1); // Female
		// The gender choice has to reach the profile before saving; the server then reports it as
		// f.
		deliverResult();
		shadowOf(profile).clickMenuItem(R.id.zenretia_menu_save);

		follow(InviteFriendsActivity.class);
		assertEquals("EvaFiskar", ZenreTiaApplication.getApp().getConnector().getUsername());
		// Logging in with the new name and the md5 hash shows that the rename reached the server
		// as well.
		assertEquals("f", rpc("login2", "EvaFiskar", Connector.md5("salmon42")).get("Gender"));
	}

	@Test
	public void aTakenUserNameAndEmailShowTheServersErrors() throws Exception {
		// Pike and queen give the user name Pikequeen, which clashes with the existing pikequeen,
		// and the e-mail clashes despite its case; the messages keep the forms as typed.
		CompleteSignupActivity complete = fillInSignup("Pike", "queen", "PikeQueen@example.com", "salmon42");
		shadowOf(complete).clickMenuItem(R.id.zenretia_menu_skip);
		settle();

		assertNull(peekStarted());
		assertEquals(Arrays.asList("The e-mail address PikeQueen@example.com is already registered", "The user name Pikequeen is already taken"),
				shownErrors());
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void aMissingCountryAndAShortPasswordShowTheServersErrors() throws Exception {
		// No country is picked, and abc has 3 characters, under the 6 the server asks for; the
		// English texts expected under a French locale show they come from the server.
		CompleteSignupActivity complete = fillInSignup("Eva", "Nordin", "eva@example.com", "abc");
		shadowOf(complete).clickMenuItem(R.id.zenretia_menu_skip);
		settle();

		assertNull(peekStarted());
		assertEquals(Arrays.asList("Country may not be empty", "Password must have at least 6 characters"), shownErrors());
	}

	/** From the app's start through the first signup screen; returns the second one, loaded. */
	private CompleteSignupActivity fillInSignup(String first, String last, String email, String password) throws Exception {
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		follow(StartActivity.class).findViewById(R.id.signup).performClick();
		SignupActivity signup = follow(SignupActivity.class);
		((EditText) signup.findViewById(R.id.first_name)).setText(first);
		((EditText) signup.findViewById(R.id.last_name)).setText(last);
		((EditText) signup.findViewById(R.id.email)).setText(email);
		((EditText) signup.findViewById(R.id.password)).setText(password);
		shadowOf(signup).clickMenuItem(R.id.zenretia_menu_skip);
		CompleteSignupActivity complete = follow(CompleteSignupActivity.class);
		// The second screen counts as ready once its latest dialog is no longer showing.
		waitUntil("the signup form", () -> !ShadowDialog.getLatestDialog().isShowing());
		return complete;
	}

	/** Taps the field and picks the list item at the position. */
	private void pick(Activity form, int field, int position) throws Exception {
		form.findViewById(field).performClick();
		PickerActivity picker = follow(PickerActivity.class);
		shadowOf((ListView) picker.findViewById(android.R.id.list)).performItemClick(position);
		// The picker must finish on the tap before its result is handed back to the form.
		assertTrue(picker.isFinishing());
		deliverResult();
	}
}
