/*
 * Checks that the support screen's contact button starts an activity carrying a send intent with
 * the user's details. It also checks that the terms and privacy buttons open pages of files
 * bundled as assets. A second test logs in ten times and expects the rating dialog only on the
 * tenth login, and not again once the user chose to rate.
 */
package com.zenretia.app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.support.activities.SimpleWebViewActivity;
import com.zenretia.app.support.activities.SupportActivity;

import java.util.Arrays;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SupportTest extends AppTestCase {

	@Test
	public void supportOffersMailWithTheUsersDetailsAndTheLegalPages() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		openFromMenu(main, "Support");
		SupportActivity support = follow(SupportActivity.class);

		support.findViewById(R.id.support_contact_us).performClick();
		// The started activity carries the mail intent in EXTRA_INTENT, as a chooser does, so it
		// is read from there.
		Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@service.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The mail text must name the user, the country and the app with its version.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("angler from SE using ZenreTia 1.0 on Android"));

		assertPage(support, R.id.terms, "legal/terms.html");
		assertPage(support, R.id.privacy, "legal/privacy.html");
	}

	@Test
	public void theTenthLoginAsksOnceToRateTheApp() throws Exception {
		logIn("angler", "fish123");
		// The login from logIn counts as the first, so the loop covers logins 2 to 9, none of
		// which may show a dialog.
		for (int login = 2; login < 10; login++) {
			logInAgain();
			assertTrue(dialogTexts().isEmpty());
		}

		// The tenth login, which must show the dialog.
		logInAgain();
		assertEquals(Arrays.asList("Rate ZenreTia", "Do you like ZenreTia? Please rate the app.", "No, thanks", "Rate now"), dialogTexts());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("market://details?id=com.zenretia.app", shadowOf(top()).getNextStartedActivity().getDataString());

		// After choosing to rate, later logins show no dialog again.
		logInAgain();
		assertTrue(dialogTexts().isEmpty());
	}

	private void assertPage(SupportActivity support, int button, String asset) throws Exception {
		support.findViewById(button).performClick();
		SimpleWebViewActivity page = follow(SimpleWebViewActivity.class);
		assertEquals("file:///android_asset/" + asset, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		// Opening the asset proves the file is bundled, not only that its URL was loaded.
		assertNotNull(page.getAssets().open(asset));
		page.finish();
		// The page is finished and destroyed so that the next assertPage call follows a newly
		// opened page.
		destroyFinished();
	}
}
