/*
 * Checks the profile screens of the own user and of other anglers. The own profile's counter
 * header and rows are checked, and so is where each row leads. For other anglers the checks cover
 * following and unfollowing, a private profile, a baitbox and a followers list, and the own
 * following tabs. It also checks that a profile left before it loads stays quiet. rows turns each
 * list row into its texts, so a whole profile compares as a list of lists, and opened taps a row
 * and returns the started class. Other anglers are reached through search, which opens the anglers
 * screen from the menu and searches by nickname until one row is left; profileOf then taps it.
 */
package com.zenretia.app.profiles;

import static com.zenretia.app.anglers.Screens.choose;
import static com.zenretia.app.anglers.Screens.dialogItems;
import static com.zenretia.app.anglers.Screens.list;
import static com.zenretia.app.anglers.Screens.lists;
import static com.zenretia.app.anglers.Screens.searchView;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.R;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.baits.activities.BaitboxActivity;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripsActivity;
import com.zenretia.app.premium.activities.BuyPremiumActivity;
import com.zenretia.app.profiles.activities.FollowingActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;

import org.junit.Test;

public class ProfileTest extends AppTestCase {

	@Test
	public void ownProfileShowsTheCountersAndItsRowsOpenTheirScreens() throws Exception {
		openFromMenu(logIn("angler", "fish123"), "angler");
		ProfileActivity profile = waitForProfile(follow(ProfileActivity.class));

		// Followers: troutbum and hechtjaeger; following: 2 anglers and the 8 waters followed at
		// login; not premium, so no time left.
		assertEquals(asList(asList("Erik Lindqvist", "2", "Followers", "10", "Following"), asList("Catches", "6"),
				asList("Fishing trips", "2"), asList("Records", "3"), asList("Baits", "3"), asList("Statistics"), asList(),
				asList("Invite"), asList("Log out"), asList()), rows(list(profile)));
		// The empty lists above are rows with no text.
		assertEquals(CatchesActivity.class, opened(profile, "Catches"));
		assertEquals(FishingTripsActivity.class, opened(profile, "Fishing trips"));
		// Records opens the catches screen as well.
		assertEquals(CatchesActivity.class, opened(profile, "Records"));
		assertEquals(BaitboxActivity.class, opened(profile, "Baits"));
		assertEquals(BuyPremiumActivity.class, opened(profile, "Statistics"));

		tapRow(list(profile), "Invite");
		// The invite dialog offers three choices, and Email is the one chosen.
		assertEquals(asList("Facebook", "Contacts", "Email"), dialogItems());
		choose("Email");
		// The mail comes wrapped in the started intent's EXTRA_INTENT extra; message/rfc822 is the
		// MIME type of an email message.
		Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Find me there as angler."));
	}

	@Test
	public void anotherAnglersProfileHasAFollowButton() throws Exception {
		final ProfileActivity profile = waitForProfile(openProfileOf("pikequeen"));

		// Following: no anglers, her 2 waters.
		assertEquals(asList(asList("Anna de Vries", "2", "Followers", "2", "Following", "UNFOLLOW"), asList("Catches", "4"),
				asList("Fishing trips", "1"), asList("Records", "3"), asList("Baits", "2"), asList()), rows(list(profile)));
		// Tapping UNFOLLOW turns the button into FOLLOW once the server answers.
		profile.findViewById(R.id.profile_follow_button).performClick();
		waitUntil("the follow button", () -> texts(profile).contains("FOLLOW"));

		// Opening the profile afresh shows one follower fewer, 2 down to 1, so the unfollow was
		// stored and not only drawn.
		ProfileActivity again = waitForProfile(profileOf(profile, "pikequeen"));
		assertEquals(asList("Anna de Vries", "1", "Followers", "2", "Following", "FOLLOW"), rows(list(again)).get(0));
	}

	@Test
	public void aPrivateProfileShowsThePrivateMessage() throws Exception {
		openProfileOf("bassmaster");
		// A private profile shows its message in a dialog.
		waitUntil("the message", () -> dialogTexts().contains("This profile is private."));
	}

	@Test
	public void anotherAnglersBaitboxListsTheirBaits() throws Exception {
		ProfileActivity profile = waitForProfile(openProfileOf("pikequeen"));
		tapRow(list(profile), "Baits");
		final BaitboxActivity baitbox = follow(BaitboxActivity.class);
		waitUntil("the baits", () -> rows(list(baitbox)).toString().contains("Cannibal Shad 12.5 cm Perch"));

		assertTrue(rows(list(baitbox)).toString().contains("Original Floater 9 cm Silver"));
		// Another angler's baitbox has no add action.
		assertTrue(!texts(baitbox).contains("Add"));
	}

	@Test
	public void anAnglersFollowersAreListed() throws Exception {
		ProfileActivity profile = waitForProfile(openProfileOf("pikequeen"));
		profile.findViewById(R.id.profile_followers_layout).performClick();
		final AnglersActivity followers = follow(AnglersActivity.class);
		waitUntil("the followers", () -> rows(list(followers)).size() == 2);

		assertTrue(rows(list(followers)).get(0).containsAll(asList("angler", "Erik Lindqvist")));
		// The followers come in this order, each row with the follow state as seen by the
		// logged-in user.
		assertTrue(rows(list(followers)).get(1).containsAll(asList("troutbum", "UNFOLLOW")));
	}

	@Test
	public void followedWatersAndAnglersAreListedInTabs() throws Exception {
		openFromMenu(logIn("angler", "fish123"), "angler");
		ProfileActivity profile = waitForProfile(follow(ProfileActivity.class));
		profile.findViewById(R.id.profile_following_layout).performClick();
		final FollowingActivity following = follow(FollowingActivity.class);
		// The waters are the first list; the anglers list exists only once its tab is built, hence
		// the size check before reading it.
		waitUntil("the waters", () -> rows(list(following)).size() == 8);
		waitUntil("the anglers", () -> lists(following).size() > 1 && rows(lists(following).get(1)).size() == 2);

		assertTrue(texts(following).containsAll(asList("Fishing waters(8)", "Anglers(2)")));
		assertEquals(asList("Riddarfjärden", "Stockholm"), rows(list(following)).get(0).subList(0, 2));
		assertEquals(asList(asList("pikequeen", "Anna de Vries", "Big pike, small boats", "UNFOLLOW"),
				asList("troutbum", "Oliver Hughes", "Chalk streams and dry flies", "UNFOLLOW")), rows(lists(following).get(1)));
	}

	@Test
	public void aProfileLeftBeforeItLoadsIsLeftAlone() throws Exception {
		AnglersActivity anglers = search(logIn("angler", "fish123"), "bassmaster");
		// The stand-in answers nothing while its store is held, so the reply comes after the back.
		synchronized (backend.getStore()) {
			// Inside the lock the row is tapped, the profile is left with back and destroyed
			// before any reply can arrive.
			tapRow(list(anglers), "bassmaster");
			follow(ProfileActivity.class).onBackPressed();
			destroyFinished();
		}
		// settle lets the held reply arrive after the lock is released; the private-profile dialog
		// must then not show for the screen already gone.
		settle();

		assertTrue(!dialogTexts().contains("This profile is private."));
	}

	/** Logs in as angler and opens the profile of the angler found by a search of the anglers. */
	private ProfileActivity openProfileOf(String nickname) throws Exception {
		return profileOf(logIn("angler", "fish123"), nickname);
	}

	private ProfileActivity profileOf(Activity from, String nickname) throws Exception {
		tapRow(list(search(from, nickname)), nickname);
		return follow(ProfileActivity.class);
	}

	/** The anglers screen opened from the menu of the screen, searched for the nickname. */
	private AnglersActivity search(Activity from, String nickname) throws Exception {
		openFromMenu(from, "Anglers");
		final AnglersActivity anglers = follow(AnglersActivity.class);
		// The search waits for the list to load first, so the query filters loaded rows.
		waitUntil("the anglers", () -> rows(list(anglers)).size() > 0);
		anglers.findViewById(R.id.zenretia_menu_search).performClick();
		// Passing true submits the query.
		searchView(anglers).setQuery(nickname, true);
		waitUntil("the search", () -> rows(list(anglers)).size() == 1);
		return anglers;
	}

	private static ProfileActivity waitForProfile(final ProfileActivity profile) throws Exception {
		// More than one row means the rows below the header have loaded.
		waitUntil("the profile", () -> rows(list(profile)).size() > 1);
		return profile;
	}

	/** The activity the row of the profile opens. */
	private static Class<?> opened(Activity profile, String row) throws Exception {
		tapRow(list(profile), row);
		// The started component's class name is turned back into a Class so it compares with the
		// activity classes.
		return Class.forName(shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}
}
