/*
 * Stand-in for Segment's analytics-android 0.x io.segment.android.models.EasyJSONObject (not
 * served): a JSONObject whose put methods throw no checked exception.
 */
package io.segment.android.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value JSONObject rejects (a null key, a non-finite number) is left out and logged.
 */
public class EasyJSONObject extends JSONObject {

    private static final String TAG = "EasyJSONObject";

    public EasyJSONObject() {
    }

    public EasyJSONObject(String key, Object value) {
        put(key, value);
    }

    @Override
    public EasyJSONObject put(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "left out " + key, e);
        }
        return this;
    }

    @Override
    public EasyJSONObject put(String key, int value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "left out " + key, e);
        }
        return this;
    }
}
