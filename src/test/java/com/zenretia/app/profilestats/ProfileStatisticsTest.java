/*
 * Drives the app from the angler's profile to the statistics screen, buying a month of premium on
 * the way. It then picks 2013 in the filter picker and checks the title, the list rows and two
 * chart rows for that year. The private chart helper turns a list row into the texts of the web
 * page its WebView last loaded.
 */
package com.zenretia.app.profilestats;

import static com.zenretia.app.anglers.Screens.list;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.analyze.PremiumTestCase;
import com.zenretia.app.pickers.activities.PickerActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;
import com.zenretia.app.profilestats.activities.ProfileStatisticsActivity;

import org.junit.Test;

import java.util.List;

public class ProfileStatisticsTest extends PremiumTestCase {

	@Test
	public void statisticsShowTheCatchesOfTheYearPicked() throws Exception {
		openFromMenu(logInAsAngler(), "angler");
		final ProfileActivity profile = follow(ProfileActivity.class);
		// Waits for more than one row, so the profile's rows, Statistics among them, exist before
		// the tap.
		waitUntil("the profile", () -> rows(list(profile)).size() > 1);
		tapRow(list(profile), "Statistics");
		buyAMonth();
		final ProfileStatisticsActivity statistics = follow(ProfileStatisticsActivity.class);
		waitUntil("the newest year's statistics", () -> !rows(list(statistics)).isEmpty());

		shadowOf(statistics).clickMenuItem(R.id.zenretia_menu_filter);
		PickerActivity picker = follow(PickerActivity.class);
		tapRow((ListView) picker.findViewById(android.R.id.list), "2013");
		// The picker's choice reaches the statistics screen only once its result is delivered, and
		// the wait below then sees rows reloaded for 2013.
		deliverResult();

		waitUntil("the statistics of 2013", () -> !rows(list(statistics)).isEmpty());
		assertEquals("Statistics - 2013", statistics.getTitle().toString());
		// Rows 1 and 9 give no texts because they hold charts as WebViews, so they are read
		// through chart below.
		assertEquals(asList(asList("CATCHES PER MONTH"), asList(), asList("CATCHES PER SPECIES"), asList("Pike", "1"),
				asList("CATCHES PER FISHING WATER"), asList("Riddarfjärden", "Stockholm", "1"), asList("CATCHES PER BAIT"),
				asList("1", "Savage Gear", "Cannibal Shad 12.5 cm Perch"), asList("CATCHES PER METHOD"), asList()), rows(list(statistics)));
		List<String> months = chart(list(statistics), 1);
		// The chart's texts put each label before its count, so the entry after "Jun" is June's
		// catch count, which should be 1.
		assertEquals("1", months.get(months.indexOf("Jun") + 1));
		List<String> methods = chart(list(statistics), 9);
		assertEquals("1", methods.get(methods.indexOf("Spinning") + 1));
	}

	/** The texts of the chart in the row of the list. */
	private static List<String> chart(ListView list, int row) {
		// Asks the adapter for a new view of the row, with no view to reuse, and casts it to
		// WebView; a row of another kind throws ClassCastException.
		WebView chart = (WebView) list.getAdapter().getView(row, null, list);
		return chart(shadowOf(chart).getLastLoadDataWithBaseURL().data);
	}
}
