/*
 * Stand-in for the Routable URL router com.quatedor.routable.Router (a fork of routable-android,
 * not served; only its BuildConfig is in the app's source): maps URL patterns to Activities or
 * callbacks and opens URLs through them.
 */
package com.quatedor.routable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A pattern is a path of segments such as "fishingwaters/:fishing_water_id/trips". A URL matches
 * it when it has as many segments, each literal segment is equal and each ":name" segment takes
 * the URL's segment as the parameter "name". Leading and trailing slashes do not count. Patterns
 * are tried in the order they were first mapped.
 */
public class Router {

    private static final Router sSharedRouter = new Router();

    /**
     * Pattern to target: a Class of an Activity or a RouterCallback.
     */
    private final Map<String, Object> mRoutes = new LinkedHashMap<String, Object>();

    /**
     * Runs for an opened URL that matches its pattern.
     */
    public interface RouterCallback {
        /**
         * @param params the ":name" parameters of the URL
         */
        void run(Map<String, String> params);
    }

    /**
     * No mapped pattern matches the URL.
     */
    public static class RouteNotFoundException extends RuntimeException {
        public RouteNotFoundException(String message) {
            super(message);
        }
    }

    public static Router sharedRouter() {
        return sSharedRouter;
    }

    /**
     * Opening a URL of the pattern starts the Activity, with the parameters as String extras. A
     * pattern mapped again gets the new target.
     */
    public void map(String format, Class<? extends Activity> activityClass) {
        mRoutes.put(format, activityClass);
    }

    /**
     * Opening a URL of the pattern runs the callback with the parameters.
     */
    public void map(String format, RouterCallback callback) {
        mRoutes.put(format, callback);
    }

    /**
     * Starts the Activity of the first pattern the URL matches, from the context (adding
     * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity), or runs its callback. For
     * example, with "catches/:catchId" mapped, "catches/42" starts the Activity with the extra
     * catchId = "42".
     *
     * @throws RouteNotFoundException when no pattern matches
     */
    public void open(String url, Context context) {
        String[] urlSegments = segments(url);
        for (Map.Entry<String, Object> route : mRoutes.entrySet()) {
            Map<String, String> params = match(segments(route.getKey()), urlSegments);
            if (params == null) {
                continue;
            }
            if (route.getValue() instanceof RouterCallback) {
                ((RouterCallback) route.getValue()).run(params);
            } else {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> activityClass = (Class<? extends Activity>) route.getValue();
                Intent intent = new Intent(context, activityClass);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    intent.putExtra(param.getKey(), param.getValue());
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return;
        }
        throw new RouteNotFoundException("No route matches " + url);
    }

    private static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    /**
     * The parameters, or null when the URL does not match the pattern.
     */
    private static Map<String, String> match(String[] patternSegments, String[] urlSegments) {
        if (patternSegments.length != urlSegments.length) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < patternSegments.length; i++) {
            if (patternSegments[i].startsWith(":")) {
                params.put(patternSegments[i].substring(1), urlSegments[i]);
            } else if (!patternSegments[i].equals(urlSegments[i])) {
                return null;
            }
        }
        return params;
    }
}
