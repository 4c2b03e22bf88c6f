/*
 * Walks the premium purchase flow through the paywall against the billing helper and the backend.
 * The cases are a purchase the store ends unpaid, a paid month, a token the server rejects, the
 * status surviving a new login, and a reset from the drawer. IabHelper.setPurchaseForTest sets
 * what the store answers with before a tap; until it is called the purchase ends unpaid.
 * openPaywall and buyPremium reach the paywall through the drawer's Analyze item, and
 * waitForStarted polls for the next started activity. angler, badge and endDate read the backend
 * user, the drawer badge and the expected access-until texts.
 */
package com.zenretia.app.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.analyze.PremiumTestCase;
import com.zenretia.app.analyze.activities.AnalyzeActivity;
import com.zenretia.app.billing.helpers.IabHelper;
import com.zenretia.app.billing.models.Purchase;
import com.zenretia.app.login.activities.StartActivity;
import com.zenretia.app.login.helpers.LoginHelper;
import com.zenretia.app.premium.activities.BuyPremiumActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;

import com.zenretia.stubs.server.User;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PremiumTest extends PremiumTestCase {

	private static final String MONTH = "com.zenretia.rivermonsters.premium_1_month";
	private static final String YEAR = "com.zenretia.rivermonsters.premium_1_year";
	/**
	 * Seconds in a day, 86400, for comparison with premiumSecondsLeft.
	 */
	private static final int DAY = 24 * 60 * 60;

	@Test
	public void buyingPremiumMakesTheUserPremiumAndOpensAnalyze() throws Exception {
		MainActivity main = logInAsAngler();
		final BuyPremiumActivity paywall = openPaywall(main);

		// The saving comes with the discount, which the paywall asks for on its own.
		waitUntil("the prices and the saving", () -> texts(paywall).containsAll(Arrays.asList("€3.99", "€29.99", "Save 36%", endDate(paywall, 31), endDate(paywall, 365))));

		// The store ends the purchase unpaid: the buttons come back, nothing changes.
		paywall.findViewById(R.id.premium_month_button).performClick();
		// The buttons are disabled while a purchase runs, so their coming back enabled marks the
		// end of the unpaid attempt.
		waitUntil("the buttons back", () -> paywall.findViewById(R.id.premium_month_button).isEnabled());
		assertFalse(ZenreTiaApplication.getApp().isUserPremiumUser());
		assertEquals(0, angler().premiumSecondsLeft());
		// Nothing was started, so Analyze did not open.
		assertNull(peekStarted());

		// From here the store answers with a bought month.
		IabHelper.setPurchaseForTest(new Purchase(MONTH, "GPA.3317-1024-5566"));
		paywall.findViewById(R.id.premium_month_button).performClick();

		assertEquals(AnalyzeActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertTrue(paywall.isFinishing());
		assertTrue(ZenreTiaApplication.getApp().isUserPremiumUser());
		// A month is 31 days, 2678400 seconds; the delta of 60 allows for the seconds between the
		// purchase and this read.
		assertEquals(31 * DAY, angler().premiumSecondsLeft(), 60);
		assertEquals(R.drawable.zenretia_premium_badge_premium, badge(main));
		// The premium ribbon on the drawer's Analyze row is hidden once the user is premium.
		assertEquals(View.GONE, drawerRow(main, main.getString(R.string.zenretia_analyze)).findViewById(R.id.menu_activity_ribbon_premium).getVisibility());
	}

	@Test
	public void anUnverifiablePurchaseIsReportedAndOffersMailToSupport() throws Exception {
		final BuyPremiumActivity paywall = openPaywall(logInAsAngler());
		IabHelper.setPurchaseForTest(new Purchase(YEAR, "forged token"));
		paywall.findViewById(R.id.premium_year_button).performClick();

		// The rejected token is retried, as the retry counter shows, before the error dialog
		// appears.
		waitUntil("a retry", () -> texts(paywall).contains("Retrying (1 of 2)…"));
		waitUntil("the error dialog", () -> dialogTexts().contains("The purchase could not be completed (code 506)."));
		// The error report reaches the backend apart from the dialog, so it gets its own wait.
		waitUntil("the error report", () -> !angler().loggedErrors.isEmpty());
		Map<String, Object> report = angler().loggedErrors.get(0);
		assertEquals("paywall_506", report.get("event"));
		assertEquals("506", report.get("statusCode"));
		assertEquals(YEAR, report.get("productId"));
		assertEquals("forged token", report.get("token"));

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The started intent carries the support mail in its EXTRA_INTENT extra, and the mail text
		// includes the token.
		Intent mail = waitForStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@service.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("token : forged token"));
		// The failed purchase leaves the user basic both in the app and in the backend.
		assertFalse(ZenreTiaApplication.getApp().isUserPremiumUser());
		assertEquals(0, angler().premiumSecondsLeft());
	}

	@Test
	public void theNextLoginBringsThePremiumStatus() throws Exception {
		buyPremium(logInAsAngler());

		// Logout starts the start screen; taking that intent and clearing the task lets the next
		// login begin as on a fresh start.
		LoginHelper.logout(top());
		assertEquals(StartActivity.class.getName(), shadowOf(top()).getNextStartedActivity().getComponent().getClassName());
		clearTask();
		MainActivity main = logInAsAngler();

		assertTrue(ZenreTiaApplication.getApp().isUserPremiumUser());
		assertEquals(R.drawable.zenretia_premium_badge_premium, badge(main));
		openFromMenu(main, main.getString(R.string.zenretia_analyze));
		assertEquals(AnalyzeActivity.class.getName(), waitForStarted().getComponent().getClassName());

		// The own profile shows the premium time left.
		shadowOf(main).getNextStartedActivity();
		// Tapping the user's own row in the drawer opens the profile.
		openFromMenu(main, "angler");
		ProfileActivity profile = follow(ProfileActivity.class);
		// The month bought (31 days) has begun: 30 days and some hours left, or 31 days within its first second.
		waitUntil("the premium time on the profile", () -> texts(profile).contains("30 days left") || texts(profile).contains("31 days left"));
	}

	@Test
	public void resetPremiumFromTheDrawerMakesTheUserBasicAgain() throws Exception {
		MainActivity main = logInAsAngler();
		buyPremium(main);

		openFromMenu(main, main.getString(R.string.zenretia_premium_reset));

		// The reset's toast marks when the checks below can run.
		waitUntil("the reset", () -> "Premium reset successfully.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ZenreTiaApplication.getApp().isUserPremiumUser());
		assertEquals(0, angler().premiumSecondsLeft());
		assertEquals(R.drawable.zenretia_premium_badge_basic, badge(main));
	}

	/** Taps Analyze in the drawer and waits until the paywall offers its buttons. */
	private BuyPremiumActivity openPaywall(MainActivity main) throws Exception {
		openFromMenu(main, main.getString(R.string.zenretia_analyze));
		final BuyPremiumActivity paywall = follow(BuyPremiumActivity.class);
		// Either enabled buttons or any dialog ends the wait, so it also ends when the paywall
		// shows a dialog instead of its buttons.
		waitUntil("the buttons", () -> paywall.findViewById(R.id.premium_month_button).isEnabled() || !dialogTexts().isEmpty());
		return paywall;
	}

	/** Buys a month of premium through the paywall; Analyze opens. */
	private void buyPremium(MainActivity main) throws Exception {
		openFromMenu(main, main.getString(R.string.zenretia_analyze));
		// The Analyze start is awaited, taken off the top activity's queue, and finished screens
		// are destroyed, so later checks see only what follows.
		buyAMonth();
		waitForStarted();
		shadowOf(top()).getNextStartedActivity();
		destroyFinished();
	}

	private Intent waitForStarted() throws Exception {
		// Polls until some activity has been started, then returns its intent.
		waitUntil("an activity to be started", () -> peekStarted() != null);
		return peekStarted();
	}

	private User angler() {
		return backend.getStore().userByName("angler");
	}

	/** The badge of the user row in the drawer. */
	private static int badge(MainActivity main) {
		ImageView badge = (ImageView) drawerRow(main, "angler").findViewById(R.id.profile_premium_badge);
		// getCreatedFromResId gives the drawable resource the badge was set from, which compares
		// with the R.drawable ids.
		return shadowOf(badge.getDrawable()).getCreatedFromResId();
	}

	private static String endDate(Activity activity, int days) {
		// The expected text is the access-until string followed by today moved on by the given
		// days in the medium date format: 31 days for the month, 365 for the year.
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, days);
		return activity.getString(R.string.zenretia_access_until) + " " + android.text.format.DateFormat.getMediumDateFormat(activity).format(date.getTime());
	}
}
