/*
 * Stand-in for Segment's analytics-android 0.x io.segment.android.models.Traits (not served):
 * the traits of an identified user, as JSON.
 */
package io.segment.android.models;

public class Traits extends EasyJSONObject {

    public Traits() {
    }
}
