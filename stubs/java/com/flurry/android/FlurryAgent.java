/*
 * Stand-in for the Flurry analytics SDK's com.flurry.android.FlurryAgent (no served version has
 * the calls the app makes): it takes the calls and writes them to the log; nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void setVersionName(String versionName) {
        Log.d(TAG, "version name " + versionName);
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "user id " + userId);
    }

    public static void setAge(int age) {
        Log.d(TAG, "age " + age);
    }

    /**
     * 0 is female, 1 male.
     */
    public static void setGender(byte gender) {
        Log.d(TAG, "gender " + gender);
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "event " + eventId + " " + parameters);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start in " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end in " + context.getClass().getSimpleName());
    }
}
