package com.zenretia.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.activity.activities.FeedActivity;
import com.zenretia.app.analyze.activities.AnalyzeActivity;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.baits.activities.BaitboxActivity;
import com.zenretia.app.baits.activities.FilteredBaitsActivity;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripsActivity;
import com.zenretia.app.fishingwater.activities.FishingWaterDetailsActivity;
import com.zenretia.app.moments.activities.FishingWaterMomentsActivity;
import com.zenretia.app.moments.activities.MomentActivity;
import com.zenretia.app.profiles.activities.FollowingActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;
import com.zenretia.app.species.activities.FishDetailsActivity;
import com.zenretia.app.species.activities.FishSpeciesActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DeepLinkTest extends AppTestCase {

	@Test
	public void aLinkOpenedLoggedOutOpensAfterTheLogin() throws Exception {
		// The link is opened while logged out; only after logging in from the start screen does it
		// start the water's details with id 3.
		openLink("zenretia://fishingwaters/3");
		logInFromStart("angler", "fish123");

		Intent water = shadowOf(top()).getNextStartedActivity();
		assertEquals(FishingWaterDetailsActivity.class.getName(), water.getComponent().getClassName());
		assertEquals("3", water.getStringExtra(FishingWaterDetailsActivity.INTENT_FISHING_WATER_ID));
	}

	@Test
	public void everyRouteOpensItsScreenWithItsParameters() throws Exception {
		logIn("angler", "fish123");

		// Each call pairs a route with its screen and expected extras; a route with no parameters
		// must start its screen with no extras at all.
		assertRoute("catches/12", CatchActivity.class, "catchId", "12");
		assertRoute("trips/5", FishingTripActivity.class, "fishingTripId", "5");
		assertRoute("moments/7", MomentActivity.class, "momentId", "7");
		assertRoute("profile/pikequeen", ProfileActivity.class, "userName", "pikequeen");
		// A route with two path segments after species gives two extras, the id and the title.
		assertRoute("species/4/Pike", FishDetailsActivity.class, "fishId", "4", "fishTitle", "Pike");
		assertRoute("catches", CatchesActivity.class);
		assertRoute("profile", ProfileActivity.class);
		assertRoute("home", MainActivity.class);
		assertRoute("explore", MainActivity.class);
		assertRoute("feed", FeedActivity.class);
		assertRoute("anglers", AnglersActivity.class);
		assertRoute("analyzer", AnalyzeActivity.class);
		assertRoute("tacklebox", BaitboxActivity.class);
		assertRoute("species", FishSpeciesActivity.class);
		assertRoute("following", FollowingActivity.class);
		// The extra key depends on the target screen: intent_fishing_water_id for details, catches
		// and moments, and fishing_water_id for trips and baits.
		assertRoute("fishingwaters/2", FishingWaterDetailsActivity.class, "intent_fishing_water_id", "2");
		assertRoute("fishingwaters/2/catches", CatchesActivity.class, "intent_fishing_water_id", "2");
		assertRoute("fishingwaters/2/trips", FishingTripsActivity.class, "fishing_water_id", "2");
		assertRoute("fishingwaters/2/baits", FilteredBaitsActivity.class, "fishing_water_id", "2");
		assertRoute("fishingwaters/2/moments", FishingWaterMomentsActivity.class, "intent_fishing_water_id", "2");

		// invitefriends opens the invite choice dialog instead of starting a screen.
		open(new Intent(Intent.ACTION_VIEW, Uri.parse("zenretia://invitefriends")));
		settle();
		assertTrue(dialogTexts().containsAll(Arrays.asList("Invite from", "Facebook", "Contacts")));
		// A turned screen opens the link again, and the invitation goes from the new screen.
		MainActivity turned = (MainActivity) stack.get(stack.size() - 1).recreate().get();
		settle();
		Context invitingScreen = ShadowDialog.getLatestDialog().getContext();
		// A dialog's context can be a wrapper around the activity, so base contexts are unwrapped
		// until an Activity is reached.
		while (!(invitingScreen instanceof Activity)) {
			invitingScreen = ((ContextWrapper) invitingScreen).getBaseContext();
		}
		assertSame(turned, invitingScreen);

		// Facebook app links: the last segment is dropped, and "kings" are catches.
		Intent king = open(new Intent("com.facebook.application.YOUR_FACEBOOK_APP_ID", Uri.parse("https://www.service.example/kings/12/big-pike")));
		assertEquals(CatchActivity.class.getName(), king.getComponent().getClassName());
		assertEquals("12", king.getStringExtra("catchId"));
		Intent moments = open(new Intent("com.facebook.application.YOUR_FACEBOOK_APP_ID", Uri.parse("https://www.service.example/fishingwaters/2/moments/lake")));
		assertEquals(FishingWaterMomentsActivity.class.getName(), moments.getComponent().getClassName());
		assertEquals("2", moments.getStringExtra("intent_fishing_water_id"));
	}

	/** Opens zenretia://&lt;link&gt; and checks the screen and its parameters (name, value, ...). */
	private void assertRoute(String link, Class<? extends Activity> screen, String... parameters) throws Exception {
		Intent started = open(new Intent(Intent.ACTION_VIEW, Uri.parse("zenretia://" + link)));
		assertEquals(link, screen.getName(), started.getComponent().getClassName());
		Bundle extras = started.getExtras();
		// The extras count must equal the pairs: species/4/Pike passes four strings, so it expects
		// two extras, and a route with no parameters expects a null or empty bundle.
		assertEquals(link, parameters.length / 2, extras == null ? 0 : extras.size());
		for (int i = 0; i < parameters.length; i += 2) {
			// Values are compared as strings, ids included, so each extra must be put as a string.
			assertEquals(link, parameters[i + 1], started.getStringExtra(parameters[i]));
		}
	}

	/** Opens the intent with the app, as the system does, and returns the screen it starts. */
	private Intent open(Intent intent) throws Exception {
		// Resolving through the package manager checks that the manifest sends this action and URI
		// to MainActivity, because launch itself starts the class directly.
		assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		MainActivity main = launch(MainActivity.class, intent);
		return shadowOf(main).getNextStartedActivity();
	}
}
