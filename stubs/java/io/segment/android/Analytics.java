/*
 * Stand-in for Segment's analytics-android 0.x io.segment.android.Analytics (not served): it takes
 * the calls and writes them to the log; nothing is sent.
 */
package io.segment.android;

import android.app.Activity;
import android.util.Log;

import io.segment.android.models.Context;
import io.segment.android.models.EventProperties;
import io.segment.android.models.Traits;

public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    /**
     * @param writeKey the Segment project's key
     */
    public static void onCreate(android.content.Context context, String writeKey) {
        Log.d(TAG, "created for " + context.getPackageName());
    }

    public static void identify(String userId, Traits traits, Context context) {
        Log.d(TAG, "identify " + userId + " " + traits + " " + context);
    }

    public static void track(String event) {
        Log.d(TAG, "track " + event);
    }

    public static void track(String event, EventProperties properties) {
        Log.d(TAG, "track " + event + " " + properties);
    }

    public static void activityStart(Activity activity) {
        Log.d(TAG, "start " + activity.getClass().getSimpleName());
    }

    public static void activityStop(Activity activity) {
        Log.d(TAG, "stop " + activity.getClass().getSimpleName());
    }
}
