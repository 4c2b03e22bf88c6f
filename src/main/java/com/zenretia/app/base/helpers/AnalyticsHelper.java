/*
 * Forwards analytics calls to two libraries at once, Segment (`Analytics`) and Flurry
 * (`FlurryAgent`), so callers make one call per event. `onCreate` configures both: the Flurry
 * version name and a Segment key picked by build type. `identify` attaches the user to both, and
 * `track` sends events with optional string properties. `activityStart` and `activityStop` bracket
 * each screen's session. The `*EventFromType` helpers turn a content type string into the matching
 * `AnalyticsEvents` constant, or null when the type is unknown.
 */
package com.zenretia.app.base.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenretia.app.R;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.login.models.Connector;
import com.flurry.android.FlurryAgent;

import io.segment.android.Analytics;
import io.segment.android.models.EasyJSONObject;
import io.segment.android.models.EventProperties;
import io.segment.android.models.Traits;

import java.util.Map;

import org.holoeverywhere.app.Activity;

public class AnalyticsHelper {
    public static void onCreate(Context context) {
        try {
            // The version name comes from this app's own package info; if the lookup throws
            // `NameNotFoundException`, it is ignored and Flurry keeps no version name.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            FlurryAgent.setVersionName(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        String segmentKey;

        // Release builds report under the release Segment key and every other build under the test
        // key, so test traffic stays apart from release traffic.
        if (BuildHelper.isReleaseBuild()) {
            segmentKey = context.getString(R.string.zenretia_segment_key_release);
        } else {
            segmentKey = context.getString(R.string.zenretia_segment_key_test);
        }

        Analytics.onCreate(context, segmentKey);
    }

    public static void identify(Connector connector) {
        // `String.valueOf` turns the connector's user id into its text form, and the same text is
        // given to both libraries as the user id.
        String userId = String.valueOf(connector.getUserId());

        Traits traits = new Traits();

        traits.put("age", connector.getAge());
        traits.put("gender", connector.getGender());

        // Segment receives the traits together with a context whose "providers" object has an
        // "All" entry set to false.
        Analytics.identify(userId, traits,
                new io.segment.android.models.Context("providers", new EasyJSONObject("All", false)));

        FlurryAgent.setUserId(userId);
        FlurryAgent.setAge(connector.getAge());

        // A null gender leaves Flurry's gender unset. "f" in any case maps to 0, and any other
        // non-null value maps to 1, so "F" gives 0 and "m" gives 1.
        if (connector.getGender() != null) {
            if (connector.getGender().equalsIgnoreCase("f")) {
                FlurryAgent.setGender((byte) 0);
            } else {
                FlurryAgent.setGender((byte) 1);
            }
        }
    }

    public static void track(String event, Map<String, String> properties) {
        // Segment gets a copy with null values removed, while Flurry below gets the original map
        // unchanged, nulls included.
        EventProperties eventProperties = eventPropertiesFromMap(properties);

        Analytics.track(event, eventProperties);
        FlurryAgent.logEvent(event, properties);
    }

    public static void track(String event) {
        Analytics.track(event);
        FlurryAgent.logEvent(event);
    }

    /**
     * The enum overloads use the constant's `toString()` as the event name, so both libraries see
     * the same string as the plain `String` overloads.
     */
    public static void track(AnalyticsEvents event, Map<String, String> properties) {
        AnalyticsHelper.track(event.toString(), properties);
    }

    public static void track(AnalyticsEvents event) {
        AnalyticsHelper.track(event.toString());
    }

    /**
     * Pair each start with an `activityStop` for the same activity; the Flurry session is opened
     * with the key read from the `flurry_key` resource.
     */
    public static void activityStart(Activity activity) {
        Analytics.activityStart(activity);
        FlurryAgent.onStartSession(activity, activity.getString(R.string.flurry_key));
    }

    public static void activityStop(Activity activity) {
        Analytics.activityStop(activity);
        FlurryAgent.onEndSession(activity);
    }


    /**
     * Copies only entries whose value is non-null, so {"a":"1","b":null} becomes {"a":"1"}. An
     * empty map gives empty properties, and a null map throws a `NullPointerException` at
     * `entrySet()`.
     */
    public static EventProperties eventPropertiesFromMap(Map<String, String> properties) {
        EventProperties eventProperties = new EventProperties();

        for (Map.Entry<String, String> e : properties.entrySet()) {
            if (e.getValue() != null) {
                eventProperties.put(e.getKey(), e.getValue());
            }
        }

        return eventProperties;
    }

    /**
     * The match ignores case, so "Catch" and "CATCH" give `LikeCatch`. "trip" maps to the Session
     * constant, and an unknown type returns null. A null type throws, because `equalsIgnoreCase`
     * is called on it.
     */
    public static AnalyticsEvents likeEventFromType(String type) {
        if (type.equalsIgnoreCase("catch")) {
            return AnalyticsEvents.LikeCatch;
        } else if (type.equalsIgnoreCase("moment")) {
            return AnalyticsEvents.LikeMoment;
        } else if (type.equalsIgnoreCase("trip")) {
            return AnalyticsEvents.LikeSession;
        } else if (type.equalsIgnoreCase("fishingwater")) {
            return AnalyticsEvents.LikeFishingwater;
        } else if (type.equalsIgnoreCase("ad")) {
            return AnalyticsEvents.LikeAd;
        } else {
            return null;
        }
    }

    public static AnalyticsEvents commentEventFromType(String type) {
        if (type.equalsIgnoreCase("catch")) {
            return AnalyticsEvents.CommentCatch;
        } else if (type.equalsIgnoreCase("moment")) {
            return AnalyticsEvents.CommentMoment;
        } else if (type.equalsIgnoreCase("trip")) {
            return AnalyticsEvents.CommentSession;
        } else if (type.equalsIgnoreCase("fishingwater")) {
            return AnalyticsEvents.CommentFishingwater;
        } else if (type.equalsIgnoreCase("ad")) {
            return AnalyticsEvents.CommentAd;
        } else {
            return null;
        }
    }

    /**
     * Unlike the like and comment mappings, there is no "ad" case here, so "ad" returns null.
     */
    public static AnalyticsEvents shareEventFromType(String type) {
        if (type.equalsIgnoreCase("catch")) {
            return AnalyticsEvents.ShareCatch;
        } else if (type.equalsIgnoreCase("moment")) {
            return AnalyticsEvents.ShareMoment;
        } else if (type.equalsIgnoreCase("trip")) {
            return AnalyticsEvents.ShareSession;
        } else if (type.equalsIgnoreCase("fishingwater")) {
            return AnalyticsEvents.ShareFishingwater;
        } else {
            return null;
        }
    }
}
