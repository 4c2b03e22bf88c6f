/*
 * Holds process-wide state for the app: a static reference to itself, the login Connector, the
 * current fishing trip, cached providers for the tackle box and the analysis graphs, and feature
 * flags. onCreate restores the connector and trip from storage and maps each deep-link route to
 * its activity in the shared Router, so getApp and the routes are set up when the application
 * starts. Connector access comes in two forms: tryGetConnector substitutes an empty connector
 * after logging out, while getConnector may return null. On low memory it empties the avatar cache
 * and recycles the bitmaps held in the image helper library's internal dead cache.
 */
package com.zenretia.app;

import android.graphics.Bitmap;

import com.zenretia.app.activity.activities.FeedActivity;
import com.zenretia.app.analyze.activities.AnalyzeActivity;
import com.zenretia.app.analyze.providers.AnalyzeGraphsProvider;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.baits.activities.BaitboxActivity;
import com.zenretia.app.baits.activities.FilteredBaitsActivity;
import com.zenretia.app.baits.providers.BaitboxCacheProvider;
import com.zenretia.app.base.interfaces.ZenreTiaStructureCallback;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.explorer.views.CircularAvatarImageView;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripsActivity;
import com.zenretia.app.fishingwater.activities.FishingWaterDetailsActivity;
import com.zenretia.app.log.models.FishingTripModel;
import com.zenretia.app.login.helpers.LoginHelper;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.login.models.FeatureFlags;
import com.zenretia.app.moments.activities.FishingWaterMomentsActivity;
import com.zenretia.app.moments.activities.MomentActivity;
import com.zenretia.app.premium.models.PremiumStatusModel;
import com.zenretia.app.profiles.activities.FollowingActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;
import com.zenretia.app.species.activities.FishDetailsActivity;
import com.zenretia.app.species.activities.FishSpeciesActivity;
import com.koushikdutta.urlimageviewhelper.LruBitmapCache;
import com.quatedor.routable.Router;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

import org.holoeverywhere.app.Application;

public class ZenreTiaApplication extends Application {

	public static final String TEST_PREFS_NAME = "zenretia_test_preferences";
	public static final String TEST_PREFS_POINT_TO_PRODUCTION = "point_to_production";

	/**
	 * toString returns the lowercase flavour name, for example "zenretia".
	 */
	public enum Type {

		ZENRETIA("zenretia"), RIVERMONSTERS("rivermonsters");

		String appNameFlavour;

		Type(final String app) {
			appNameFlavour = app;
		}

		@Override
		public String toString() {
			return appNameFlavour;
		}
	}

	public static boolean isZenreTiaApp() {
		return Type.ZENRETIA.toString().equals("rivermonsters");
	}

	public static boolean isRiverMonstersApp() {
		return Type.RIVERMONSTERS.toString().equals("rivermonsters");
	}

	/**
	 * Set in onCreate, so getApp returns null if it is called before the Application has been
	 * created.
	 */
	private static ZenreTiaApplication app;

	private Connector mConnector;

	private FishingTripModel fishingTrip;
	private BaitboxCacheProvider mBaitboxCacheProvider;
	private AnalyzeGraphsProvider mAnalyzeGraphsProvider;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// Either restored value may be null. The connector getters and getFishingTrip handle that
		// case lazily.
		mConnector = Connector.restoreConnector(getApplicationContext());
		fishingTrip = FishingTripModel.restoreTrip(getApplicationContext());
		mFeatureFlags = new FeatureFlags();

		initRouterUriMapping();
	}

	public static ZenreTiaApplication getApp() {
		return app;
	}

	public void loadAnalyzeGraphs(final ZenreTiaStructureCallback callback) {
		// Each load replaces the provider with a new one, so a later getAnalyzeGraphs reads from
		// the provider created most recently.
		mAnalyzeGraphsProvider = new AnalyzeGraphsProvider();
		mAnalyzeGraphsProvider.tryLoadFromCacheAndReload(callback);
	}

	public void loadBaitbox(final ZenreTiaStructureCallback callback) {
		mBaitboxCacheProvider = new BaitboxCacheProvider();
		mBaitboxCacheProvider.tryLoadFromCacheAndReload(callback);
	}

	public void loadBaitboxFromBackend(final ZenreTiaStructureCallback callback) {
		mBaitboxCacheProvider = new BaitboxCacheProvider();
		mBaitboxCacheProvider.loadFromBackend(callback);
	}

	/**
	 * Reuses the provider from an earlier load if there is one and creates one only when it is
	 * null. It then converts the structure callback into success with the baits or failure with
	 * the exception.
	 */
	public void getBaitbox (final BaitboxCacheProvider.BaitboxProviderCallback callback) {
		if (mBaitboxCacheProvider == null) {
			mBaitboxCacheProvider = new BaitboxCacheProvider();
		}

		mBaitboxCacheProvider.tryLoadFromCache(new ZenreTiaStructureCallback() {
			@Override
			public void loaded() {
				callback.success(mBaitboxCacheProvider.getBaits());
			}

			@Override
			public void failed(Exception e) {
				callback.failure(e);
			}
		});
	}

	/**
	 * Works like getBaitbox: it reuses or creates the provider and passes the cached graphs to
	 * success, or the exception to failure.
	 */
	public void getAnalyzeGraphs (final AnalyzeGraphsProvider.AnalyzeGraphsProviderCallback callback) {
		if (mAnalyzeGraphsProvider == null) {
			mAnalyzeGraphsProvider = new AnalyzeGraphsProvider();
		}

		mAnalyzeGraphsProvider.tryLoadFromCache(new ZenreTiaStructureCallback() {
			@Override
			public void loaded() {
				callback.success(mAnalyzeGraphsProvider.getGraphs());
			}

			@Override
			public void failed(Exception e) {
				callback.failure(e);
			}
		});
	}

	/**
	 * Clears both the field and the stored copy, so they stay in step.
	 */
	public void clearFishingTrip() {
		fishingTrip = null;
		FishingTripModel.saveTrip(getApplicationContext(), null);
	}

	// Check the trip status, if it's Stopped or if it's null we return false
	public boolean isFishingTripActive() {
		return (fishingTrip != null && fishingTrip.getStatus() != FishingTripModel.FishingTripStatus.Stopped);
	}

	public FishingTripModel getFishingTrip() {
		// Never returns null. A new FishingTripModel is created on demand but is not saved by this
		// method.
		if(fishingTrip == null) {
			fishingTrip = new FishingTripModel();
		}
		return fishingTrip;
	}

	/**
	 * Restores the connector lazily. If nothing is stored, it logs out and returns a throwaway
	 * connector with null fields. That connector is not cached, so each call tries the restore
	 * again.
	 */
	public Connector tryGetConnector() {
		if (mConnector == null) {
			mConnector = Connector.restoreConnector(ZenreTiaApplication.getApp());
			if(mConnector == null) {
				LoginHelper.logout(this);
				return new Connector(null,null,null);
			}
		}
		return mConnector;
	}

	@Deprecated
	public Connector getConnector() {
		// Unlike tryGetConnector, this returns null when no connector is stored.
		if (mConnector == null) {
			mConnector = Connector.restoreConnector(ZenreTiaApplication.getApp());
		}
		return mConnector;
	}

	public void setConnector(Connector connector) {
		mConnector = connector;
	}

	public void clearCache() {
		CircularAvatarImageView.clearImageCache();
		try {
			// Reflection reads the static private field mDeadCache and the map inside LruCache.
			// Each bitmap is recycled before evictAll so its pixel memory is released. A missing
			// field or a type mismatch ends in the catch, which only logs.
			Field deadCacheField = com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.class.getDeclaredField("mDeadCache");
			deadCacheField.setAccessible(true);
			LruBitmapCache deadCache = (LruBitmapCache) deadCacheField.get(null);
			if(deadCache != null) {
				Field mapField = com.koushikdutta.urlimageviewhelper.LruCache.class.getDeclaredField("map");
				mapField.setAccessible(true);
				LinkedHashMap<String, Bitmap> map = (LinkedHashMap<String, Bitmap>)mapField.get(deadCache);
				for(Bitmap b: map.values()) {
					b.recycle();
				}
				deadCache.evictAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		clearCache();
	}

	private void initRouterUriMapping() {
		// Patterns with :name segments pass that part as a parameter, so "catches/42" opens
		// CatchActivity with catchId 42. Literal routes such as "catches" map to list screens.
		Router.sharedRouter().map("catches/:catchId", CatchActivity.class);
		Router.sharedRouter().map("trips/:fishingTripId", FishingTripActivity.class);
		Router.sharedRouter().map("moments/:momentId", MomentActivity.class);
		Router.sharedRouter().map("profile/:userName", ProfileActivity.class);
		Router.sharedRouter().map("species/:fishId/:fishTitle", FishDetailsActivity.class);
		Router.sharedRouter().map("catches", CatchesActivity.class);
		Router.sharedRouter().map("profile", ProfileActivity.class);
		Router.sharedRouter().map("home", MainActivity.class);
		Router.sharedRouter().map("explore", MainActivity.class);
		Router.sharedRouter().map("feed", FeedActivity.class);
		Router.sharedRouter().map("anglers", AnglersActivity.class);
		Router.sharedRouter().map("analyzer", AnalyzeActivity.class);
		Router.sharedRouter().map("tacklebox", BaitboxActivity.class);
		Router.sharedRouter().map("species", FishSpeciesActivity.class);
		Router.sharedRouter().map("following", FollowingActivity.class);

		// The fishing-water routes use two parameter names, intent_fishing_water_id and
		// fishing_water_id, so the key an activity receives depends on the route that opened it.
		Router.sharedRouter().map("fishingwaters/:intent_fishing_water_id", FishingWaterDetailsActivity.class);
		Router.sharedRouter().map("fishingwaters/:intent_fishing_water_id/catches", CatchesActivity.class);
		Router.sharedRouter().map("fishingwaters/:fishing_water_id/trips", FishingTripsActivity.class);
		Router.sharedRouter().map("fishingwaters/:fishing_water_id/baits", FilteredBaitsActivity.class);
		Router.sharedRouter().map("fishingwaters/:intent_fishing_water_id/moments", FishingWaterMomentsActivity.class);
	}

	/**
	 * These premium accessors read mConnector directly without restoring it. When no connector is
	 * loaded they fall back to false, 0 seconds, or a new status of (0, false), and
	 * setPremiumStatus does nothing.
	 */
	public boolean isUserPremiumUser() {
		return mConnector != null && mConnector.isPremiumUser();
	}

	public int getNumPremiumSecondsLeft() {
		return mConnector != null ? mConnector.getNumPremiumSecondsLeft() : 0;
	}

	public void setPremiumStatus(final PremiumStatusModel premiumStatusModel) {
		if (mConnector != null) {
			mConnector.setPremiumStatusModel(premiumStatusModel);
		}
	}

	public PremiumStatusModel getPremiumStatus() {
		return mConnector != null ? mConnector.getPremiumStatusModel() : new PremiumStatusModel(0, false);
	}

	/**
	 * mFeatureFlags is created in onCreate, so this returns null before then.
	 */
	public FeatureFlags getFeatureFlags() {
		return mFeatureFlags;
	}

	private FeatureFlags mFeatureFlags;
}
