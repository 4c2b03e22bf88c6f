/*
 * Tests the anglers screens. It covers the overview of nearby and most active anglers in sections,
 * a section's full list, follow and unfollow buttons whose states survive reopening the screen,
 * search and its clearing, and finding friends in the device's contacts. Rows are read as lists of
 * their texts, and buttons inside rows are tapped through Screens.tapInRow. DeviceContacts
 * installs an address book before login for the two contact tests. openAnglers opens the screen
 * from the drawer, and waitForList holds back until its adapter has rows.
 */
package com.zenretia.app.anglers;

import static com.zenretia.app.anglers.Screens.choose;
import static com.zenretia.app.anglers.Screens.list;
import static com.zenretia.app.anglers.Screens.searchView;
import static com.zenretia.app.anglers.Screens.tapInRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.actionbarsherlock.widget.SearchView;
import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.anglers.activities.InviteFriendsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class AnglersTest extends AppTestCase {

	@Test
	public void anglersNearMeAreListedBySection() throws Exception {
		AnglersActivity anglers = openAnglers(logIn("angler", "fish123"));

		// Nearest first; bassmaster fishes in Florida.
		List<List<String>> rows = rows(list(anglers));
		// Row 0 is the section header, a row with a single text.
		assertEquals(asList("Anglers near you"), rows.get(0));
		assertEquals(asList("FOLLOW", "hechtjaeger", "Lukas Becker", "Bodensee all year"), rows.get(1));
		assertTrue(rows.contains(asList("Most active anglers")));
		// Every row before the "Most active anglers" header belongs to the nearby section. The
		// line before already checked that the header exists, so indexOf cannot be -1 here. The
		// rows serve as the failure message.
		assertTrue(rows.toString(), !rows.subList(0, rows.indexOf(asList("Most active anglers"))).toString().contains("bassmaster"));
	}

	@Test
	public void moreOfASectionOpensItsFullList() throws Exception {
		AnglersActivity anglers = openAnglers(logIn("angler", "fish123"));
		tapRow(list(anglers), "More active anglers");
		final AnglersActivity active = follow(AnglersActivity.class);
		// The full list of the most active section has four anglers.
		waitUntil("the list", () -> list(active).getAdapter().getCount() == 4);

		// bassmaster's 2012 season at Lake Okeechobee makes them the most active.
		assertEquals("bassmaster", rows(list(active)).get(0).get(0));
		assertEquals("pikequeen", rows(list(active)).get(1).get(0));
	}

	@Test
	public void followingAndUnfollowingAnAnglerIsKept() throws Exception {
		AnglersActivity anglers = openAnglers(logIn("angler", "fish123"));
		tapInRow(list(anglers), "hechtjaeger", "FOLLOW");
		// Following takes effect right away, while unfollowing first asks for confirmation in a
		// dialog.
		tapInRow(list(anglers), "pikequeen", "UNFOLLOW");
		assertTrue(dialogTexts().contains("Do you want to unfollow Anna?"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle lets the follow and unfollow requests finish before the screen is opened again.
		settle();

		openFromMenu(anglers, "Anglers");
		// The reopened screen loads afresh, so the button states shown come from the server and
		// not from the old views.
		List<List<String>> again = rows(list(waitForList(follow(AnglersActivity.class))));
		assertTrue(again.contains(asList("UNFOLLOW", "hechtjaeger", "Lukas Becker", "Bodensee all year")));
		assertTrue(again.contains(asList("FOLLOW", "pikequeen", "Anna de Vries", "Big pike, small boats")));
	}

	@Test
	public void searchShowsTheMatchesAndClearingItTheOverview() throws Exception {
		final AnglersActivity anglers = openAnglers(logIn("angler", "fish123"));
		anglers.findViewById(R.id.zenretia_menu_search).performClick();
		SearchView search = searchView(anglers);
		// Submitting "TROUT" finds a lower-case user name, so the search ignores case.
		search.setQuery("TROUT", true);
		waitUntil("the matches", () -> rows(list(anglers)).size() == 1);
		assertTrue(rows(list(anglers)).get(0).contains("troutbum"));

		anglers.findViewById(R.id.zenretia_menu_search).performClick();
		search = searchView(anglers);
		// A non-empty query goes first so that the empty one that follows is a change from it.
		// Neither is submitted.
		search.setQuery("x", false);
		search.setQuery("", false);
		waitUntil("the overview", () -> rows(list(anglers)).get(0).equals(asList("Anglers near you")));
	}

	@Test
	public void friendsAreFoundInTheContactsAndInvited() throws Exception {
		// The address book has to be in place before the app reads the contacts. Each contact gets
		// a phone row and an e-mail row.
		DeviceContacts.install();
		DeviceContacts.add(1, "Anna", "+31 6 1234", "PikeQueen@example.com");
		DeviceContacts.add(2, "Bob", "+46 70 555", "bob@example.org");
		MainActivity main = logIn("angler", "fish123");

		// Nobody is signed in to Facebook: the Facebook way ends as a cancelled login.
		openFromMenu(main, "Find friends");
		choose("Facebook");
		settle();
		// Nothing has been started, because the Facebook route ends as a cancelled login.
		assertNull(peekStarted());

		openFromMenu(main, "Find friends");
		choose("Contacts");
		final InviteFriendsActivity invite = follow(InviteFriendsActivity.class);
		// Five rows: the "on the app" header, one angler, the Invite header, and the two contacts.
		waitUntil("the contacts", () -> rows(list(invite)).size() == 5);
		// Anna is on the app (found by her e-mail in any case); every contact can be invited.
		assertEquals(asList(asList("Friends on ZenreTia"), asList("UNFOLLOW", "pikequeen", "Anna "), asList("Invite"),
				asList("Invite", "Anna", "PikeQueen@example.com"), asList("Invite", "Bob", "bob@example.org")), rows(list(invite)));

		tapInRow(list(invite), "Bob", "Invite");
		// The invited contact's row shows "Done" once the invitation has gone through.
		waitUntil("the invitation", () -> find(list(invite), "Done") != null);
	}

	@Test
	public void anInvitationToNoAddressFails() throws Exception {
		DeviceContacts.install();
		// This contact's e-mail value is not an address, so inviting them fails.
		DeviceContacts.add(1, "Carl", "+46 70 1", "carl at home");
		openFromMenu(logIn("angler", "fish123"), "Find friends");
		choose("Contacts");
		final InviteFriendsActivity invite = follow(InviteFriendsActivity.class);
		waitUntil("the contacts", () -> rows(list(invite)).size() == 2);

		tapInRow(list(invite), "Carl", "Invite");
		waitUntil("the error", () -> dialogTexts().contains("Could not send the invitation"));
		// With only two rows, index 1 is the contact's row, and it still offers Invite after the
		// failure.
		assertTrue(rows(list(invite)).get(1).contains("Invite"));
	}

	private AnglersActivity openAnglers(MainActivity main) throws Exception {
		openFromMenu(main, "Anglers");
		return waitForList(follow(AnglersActivity.class));
	}

	private static AnglersActivity waitForList(final AnglersActivity anglers) throws Exception {
		// The adapter is checked for null first because the list gets it only once the anglers
		// have loaded.
		waitUntil("the anglers", () -> list(anglers).getAdapter() != null && list(anglers).getAdapter().getCount() > 0);
		return anglers;
	}
}
