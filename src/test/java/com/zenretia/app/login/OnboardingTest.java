/*
 * Walks one new user through the whole onboarding: the profile form, Facebook invites, contact
 * invites, then the anglers list, ending on the explorer. The new-user flag is set on the saved
 * connector after a normal login, so the next launch takes the onboarding path. A device contact
 * whose e-mail matches a server user gives the contact step someone to follow. At the end the flag
 * is cleared, and a preference records that the contacts screen was opened from signup.
 */
package com.zenretia.app.login;

import static com.zenretia.app.anglers.Screens.list;
import static com.zenretia.app.anglers.Screens.tapInRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.DeviceContacts;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.anglers.activities.InviteFriendsActivity;
import com.zenretia.app.login.activities.FindContactFriendsActivity;
import com.zenretia.app.login.activities.SignupCompleteActivity;
import com.zenretia.app.login.models.Connector;

import org.junit.Test;

public class OnboardingTest extends AppTestCase {

	@Test
	public void aNewUserFindsFriendsAndFollowsAnglersBeforeTheExplorer() throws Exception {
		// The contacts are installed before login, so the contact step finds one entry whose
		// e-mail matches a server account.
		DeviceContacts.install();
		DeviceContacts.add(1, "Anna", "+31 6 1234", "pikequeen@example.com");
		logIn("bassmaster", "bass555");
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
		connector.setNewUser(true);
		// The changed connector is saved before the launch so the launch sees a new user.
		Connector.saveConnector(ZenreTiaApplication.getApp(), connector);
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		SignupCompleteActivity profile = follow(SignupCompleteActivity.class);
		// The form counts as loaded once its adapter holds more than two rows.
		waitUntil("the profile form", () -> list(profile).getAdapter() != null && list(profile).getAdapter().getCount() > 2);
		profile.findViewById(R.id.zenretia_menu_save).performClick();

		// Nobody is signed in to Facebook: its invitations list nobody, and Done goes on.
		InviteFriendsActivity facebook = follow(InviteFriendsActivity.class);
		settle();
		assertNull(peekStarted());
		facebook.findViewById(R.id.zenretia_menu_done).performClick();
		follow(FindContactFriendsActivity.class).findViewById(R.id.find_friends).performClick();

		final InviteFriendsActivity contacts = follow(InviteFriendsActivity.class);
		// Four rows are expected for the single device contact; row 1 holds its button, which
		// shows UNFOLLOW once the follow has gone through.
		waitUntil("the contacts", () -> rows(list(contacts)).size() == 4);
		tapInRow(list(contacts), "pikequeen", "FOLLOW");
		waitUntil("the follow", () -> rows(list(contacts)).get(1).contains("UNFOLLOW"));
		contacts.findViewById(R.id.zenretia_menu_done).performClick();

		// Nearby anglers, then great anglers; pikequeen is followed already.
		final AnglersActivity anglers = follow(AnglersActivity.class);
		// Ten rows are expected: a header at row 0, four nearby anglers, a header at row 5 and
		// four great anglers. Row 4 shows the contact already followed, and row 2 flips to
		// UNFOLLOW after the tap.
		waitUntil("the anglers", () -> rows(list(anglers)).size() == 10);
		assertEquals(asList("Nearby anglers"), rows(list(anglers)).get(0));
		assertEquals(asList("UNFOLLOW", "pikequeen", "Anna de Vries", "Big pike, small boats"), rows(list(anglers)).get(4));
		assertEquals(asList("Great anglers"), rows(list(anglers)).get(5));
		tapInRow(list(anglers), "hechtjaeger", "FOLLOW");
		waitUntil("the follow", () -> rows(list(anglers)).get(2).contains("UNFOLLOW"));
		anglers.findViewById(R.id.zenretia_menu_done).performClick();

		follow(MainActivity.class);
		assertFalse(ZenreTiaApplication.getApp().tryGetConnector().isNewUser());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(anglers).getBoolean("prefs_contacts_opened_from_signup", false));
	}
}
