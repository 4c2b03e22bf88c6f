/*
 * Checks the premium Analyze screen. buyPremiumAndAnalyze logs in, opens Analyze from the drawer
 * and buys a month on the paywall, after which the tests read the area map's markers, the lists
 * shown for baits and species, and the chart pages loaded into a WebView. Other tests reach
 * Analyze from a species' details, narrow it through the filter screen, and expect it to close
 * once the server stops counting the user as premium. shown waits inside the shared view container
 * until it holds a view of the requested type that has data. shownRows and graph read that view
 * through the base class's rows and chart.
 */
package com.zenretia.app.analyze;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.analyze.activities.AnalyzeActivity;
import com.zenretia.app.analyze.fragments.AnalyzeMapFragment;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.filter.activities.FilterActivity;
import com.zenretia.app.premium.activities.BuyPremiumActivity;
import com.zenretia.app.species.activities.FishDetailsActivity;
import com.zenretia.app.species.activities.FishSpeciesActivity;
import com.zenretia.app.species.fragments.FishSpeciesFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.List;

public class AnalyzeTest extends PremiumTestCase {

	@Test
	public void analyzeShowsTheCatchesOfTheAreaTheirBaitsSpeciesAndGraphs() throws Exception {
		final AnalyzeActivity analyze = buyPremiumAndAnalyze();
		// The area button is only tapped once it is visible. The count text then arrives later and
		// is waited for.
		waitUntil("the area button", () -> analyze.findViewById(R.id.map_area_button).getVisibility() == View.VISIBLE);
		analyze.findViewById(R.id.map_area_button).performClick();

		// Around Stockholm: six catches, not the one whose position pikequeen keeps private.
		waitUntil("the count", () -> texts(analyze).contains("6 catches in this area"));
		// The markers are taken from the GoogleMap of the map fragment, and their number has to
		// match the count in the text.
		GoogleMap map = ((AnalyzeMapFragment) analyze.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(6, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		// The marker is clicked first so that its info window is open, and clicking that window
		// starts the catch screen.
		map.clickMarker(marker);
		map.clickInfoWindow(marker);
		assertEquals(CatchActivity.class.getName(), peekStarted().getComponent().getClassName());

		tap(analyze, "Baits");
		// Each row is bait name, brand and catch count. The counts 2 + 2 + 1 + 1 add up to the six
		// catches in the area.
		assertEquals(asList(asList("Cannibal Shad 12.5 cm Perch", "Savage Gear", "2"), asList("Aglia #3", "Mepps", "2"),
				asList("Original Floater 9 cm Silver", "Rapala", "1"), asList("Droppen 12 g Silver", "Abu Garcia", "1")), shownRows(analyze));
		// Position 0 is the first bait row, and tapping it opens the list of that bait's catches.
		shown(analyze, ListView.class).performItemClick(null, 0, 0);
		assertEquals(CatchesActivity.class.getName(), peekStarted().getComponent().getClassName());
		tap(analyze, "Species");
		// The 3 pike and 3 perch again add up to six.
		assertEquals(asList(asList("Pike", "3"), asList("Perch", "3")), shownRows(analyze));
		tap(analyze, "Methods");
		// The first text is the title with the total, followed by pairs of method and count.
		// Spinning 4 plus jigging 2 gives the six catches.
		assertEquals(asList("Methods (6 catches)", "Spinning", "4", "Baitcasting", "0", "Fly fishing", "0", "Trolling", "0", "Jigging", "2",
				"Float fishing", "0", "Bottom fishing", "0", "Ice fishing", "0"), graph(analyze));
	}

	@Test
	public void analyzeFromASpeciesShowsTheTimesOfItsCatches() throws Exception {
		openFromMenu(logInAsAngler(), "Fish species");
		FishSpeciesActivity species = follow(FishSpeciesActivity.class);
		ListView list = fragment(species, FishSpeciesFragment.class).getListView();
		waitUntil("the species", () -> rows(list).size() == 12);
		// Each species row holds a single text, so indexOf on a one-element row gives its position
		// in the list.
		list.performItemClick(null, rows(list).indexOf(asList("Brown trout")), 0);
		final FishDetailsActivity details = follow(FishDetailsActivity.class);
		waitUntil("the details", () -> texts(details).contains("Salmo trutta"));

		tap(details, "Analyze");
		// The user is not premium yet, so Analyze leads to the paywall, and the purchase then
		// opens Analyze.
		buyAMonth();
		List<String> graph = graph(follow(AnalyzeActivity.class));
		assertEquals("Time of day (1 catch)", graph.get(0));
		// Counts follow their labels in the chart, so the entry after "19:00" is that hour's
		// count.
		assertEquals("1", graph.get(graph.indexOf("19:00") + 1));
	}

	@Test
	public void filteringTheAnalysisNarrowsIt() throws Exception {
		final AnalyzeActivity analyze = buyPremiumAndAnalyze();
		tap(analyze, "Species");
		assertEquals(asList(asList("Pike", "3"), asList("Perch", "3")), shownRows(analyze));

		analyze.findViewById(R.id.zenretia_menu_filter).performClick();
		FilterActivity filter = follow(FilterActivity.class);
		assertTrue(texts(filter).containsAll(asList("Species", "Bait", "Method", "Time", "Water", "Weather")));
		pickFromList(filter, "Method", 0, 4);
		finishFilter(filter);

		// With the method filter applied, each species drops to one catch.
		assertEquals(asList(asList("Pike", "1"), asList("Perch", "1")), shownRows(analyze));
	}

	@Test
	public void analyzeEndsWhenTheServerNoLongerCountsTheUserAsPremium() throws Exception {
		final AnalyzeActivity analyze = buyPremiumAndAnalyze();
		// The month runs out on the server.
		backend.getStore().userByName("angler").premiumUntil = 1;

		// Switching tabs makes a new request, which finds the user no longer premium and opens the
		// paywall.
		tap(analyze, "Baits");
		BuyPremiumActivity paywall = follow(BuyPremiumActivity.class);
		assertFalse(ZenreTiaApplication.getApp().isUserPremiumUser());
		// Backing out of the paywall produces a result. deliverResult hands it to Analyze, which
		// must then be finishing.
		paywall.onBackPressed();
		deliverResult();
		assertTrue(analyze.isFinishing());
	}

	/**
	 * Logs in as angler, taps Analyze in the drawer and buys a month on the paywall, which then
	 * opens Analyze.
	 */
	private AnalyzeActivity buyPremiumAndAnalyze() throws Exception {
		MainActivity main = logInAsAngler();
		// The drawer item's label comes from the string resource, so the test follows the app's
		// own wording.
		openFromMenu(main, main.getString(R.string.zenretia_analyze));
		buyAMonth();
		return follow(AnalyzeActivity.class);
	}

	/** The view of the class that the selected graph shows, once it has its data. */
	private static <T extends View> T shown(Activity analyze, final Class<T> type) throws Exception {
		// The container shows the selected tab's view as its first child.
		final ViewGroup container = (ViewGroup) analyze.findViewById(R.id.view_container);
		// A list only counts once it has rows and a web view only once it has loaded data. Any
		// other type only needs to match.
		waitUntil("the " + type.getSimpleName(), () -> type.isInstance(container.getChildAt(0)) && (type != ListView.class
				|| ((ListView) container.getChildAt(0)).getCount() > 0) && (type != WebView.class
				|| shadowOf((WebView) container.getChildAt(0)).getLastLoadDataWithBaseURL() != null));
		return type.cast(container.getChildAt(0));
	}

	private static List<List<String>> shownRows(Activity analyze) throws Exception {
		return rows(shown(analyze, ListView.class));
	}

	/** The texts of the graph page, in order. */
	private static List<String> graph(Activity analyze) throws Exception {
		// The loaded HTML is reduced by chart to its visible texts in order.
		return chart(shadowOf(shown(analyze, WebView.class)).getLastLoadDataWithBaseURL().data);
	}
}
