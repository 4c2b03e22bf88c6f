/*
 * Asks the server once to follow the fishing waters within a 48 radius of the device's last known
 * location, retrying on later calls until it succeeds or runs out of attempts. Two values in the
 * default shared preferences hold the state: an attempt counter and a done flag.
 * `initialBigFollow` reads them and, while attempts remain and the follow is not done, starts
 * `sendInitialBigFollow`. That method connects a `LocationClient`, reads the last location, and
 * calls the remote method. Success sets the done flag; a missing location or a failed call adds
 * one attempt.
 */
package com.zenretia.app.base.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import java.util.HashMap;
import java.util.Map;

public class BigFollowHelper {
    private static final String TAG = BigFollowHelper.class.getSimpleName();

    private static final String BIG_FOLLOW_COUNTER_KEY = "big_follow_counter";
    private static final String BIG_FOLLOW_DONE = "big_follow_done";

    /**
     * The counter values 0 through 4 allow another try; once five attempts have been recorded,
     * `initialBigFollow` returns without doing anything.
     */
    private static final Integer BIG_FOLLOW_ATTEMPTS_THRESHOLD = 5;
    private static final int DEFAULT_NEARBY_RADIUS = 48;

    /**
     * Kept in a static field so the anonymous connection callback can reach the same client to
     * read the location and disconnect it.
     */
    private static LocationClient mLocation;

    public static void initialBigFollow(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        Integer counter = sharedPrefs.getInt(BIG_FOLLOW_COUNTER_KEY, 0);
        boolean done = sharedPrefs.getBoolean(BIG_FOLLOW_DONE, false);

        if (counter >= BIG_FOLLOW_ATTEMPTS_THRESHOLD || done) {
            return;
        } else {
            sendInitialBigFollow(context, DEFAULT_NEARBY_RADIUS);
        }
    }

    private static void sendInitialBigFollow(final Context context, final int radius) {

        // The connector is read when the request starts and is used later inside the asynchronous
        // callbacks.
        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        mLocation = new LocationClient(context, new GooglePlayServicesClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle dataBundle) {
                // This is a one-shot read: the client disconnects right after taking the last
                // known location.
                Location loc = mLocation.getLastLocation();
                mLocation.disconnect();

                // A device with no last known location counts as a failed attempt, so it will be
                // tried again on a later call until the limit is reached.
                if (loc == null) {
                    addAttempt(context);
                } else {
                    Log.d(TAG, "currentLocation  result: " + loc);

                    Map<String, Double> location = new HashMap<>();
                    location.put("lat", loc.getLatitude());
                    location.put("lng", loc.getLongitude());

                    // The remote method receives, in this order: username, password, a map holding
                    // "lat" and "lng", and the radius.
                    Object[] params = new Object[]{connector.getUsername(), connector.getPassword(), location, radius};

                    connector.execAsyncMethod("dolphin.followFishingwatersAroundPoint", params, new Connector.Callback() {
                        @Override
                        public void callFinished(Object result) {
                            Log.d(TAG, "dolphin.followFishingwatersAroundPoint result: " + result.toString());

                            // Setting the done flag makes every later `initialBigFollow` call
                            // return early, whatever the counter holds.
                            BigFollowHelper.done(context);
                            AnalyticsHelper.track(AnalyticsEvents.AutoBigFollow.toString());
                        }

                        @Override
                        public void callFailed(Exception exception) {
                            exception.printStackTrace();
                            // A failed remote call uses up one of the five attempts.
                            addAttempt(context);
                        }
                    }, context, false);
                }
            }

            @Override
            public void onDisconnected() {
            }
        }, new GooglePlayServicesClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
            }
        });

        // `connect()` returns at once; `onConnected` runs later. If the connection fails, the
        // empty listener is reached, so neither an attempt nor the done flag is recorded.
        mLocation.connect();
    }

    private static void addAttempt(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        Integer counter = sharedPrefs.getInt(BIG_FOLLOW_COUNTER_KEY, 0);

        // Read, increment and write back: for example, a stored 2 becomes 3, and `commit()` writes
        // the value synchronously.
        counter++;

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(BIG_FOLLOW_COUNTER_KEY, counter);
        editor.commit();
    }

    private static void done(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(BIG_FOLLOW_DONE, true);
        editor.commit();
    }
}
