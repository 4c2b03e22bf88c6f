package com.zenretia.app.analyze;

import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.billing.helpers.IabHelper;
import com.zenretia.app.billing.models.Purchase;
import com.zenretia.app.catches.ContentTestCase;
import com.zenretia.app.premium.activities.BuyPremiumActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * For the premium screens: logs in and buys premium on the app's own paywall, the store approving
 * the test's purchase; reads the charts of graph pages.
 */
public abstract class PremiumTestCase extends ContentTestCase {

	/**
	 * Logs in as angler, once the feature flags that open the sale have come. The screens the login
	 * finished are destroyed, as the system would.
	 */
	protected MainActivity logInAsAngler() throws Exception {
		MainActivity main = logIn("angler", "fish123");
		waitUntil("the feature flags", () -> ZenreTiaApplication.getApp().getFeatureFlags().isPremiumEnabled());
		destroyFinished();
		return main;
	}

	/** Buys a month on the paywall the top screen opened; the paywall then opens its target. */
	protected void buyAMonth() throws Exception {
		final BuyPremiumActivity paywall = follow(BuyPremiumActivity.class);
		waitUntil("the buttons", () -> paywall.findViewById(R.id.premium_month_button).isEnabled());
		IabHelper.setPurchaseForTest(new Purchase("com.zenretia.rivermonsters.premium_1_month", "GPA.3317-1024-" + System.nanoTime()));
		paywall.findViewById(R.id.premium_month_button).performClick();
	}

	/** The texts of the chart that the page of a graph view shows, in order. */
	protected static List<String> chart(String page) {
		String markup = page.substring(page.indexOf("<body>"), page.indexOf("</body>")).replace("<\\/", "</")
				.replace("document.write(\"", "").replace("\");", "");
		List<String> texts = new ArrayList<String>();
		for (String text : markup.replaceAll("<[^>]*>", "|").split("\\|")) {
			if (!text.trim().isEmpty()) {
				texts.add(text.trim());
			}
		}
		return texts;
	}
}
