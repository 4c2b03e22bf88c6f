/*
 * Stand-in for Segment's analytics-android 0.x io.segment.android.models.Context (not served): the
 * context of a call (e.g. which providers get it), as JSON.
 */
package io.segment.android.models;

public class Context extends EasyJSONObject {

    public Context(String key, Object value) {
        super(key, value);
    }
}
