/*
 * Stand-in for Segment's analytics-android 0.x io.segment.android.models.EventProperties (not served):
 * the properties of a tracked event, as JSON.
 */
package io.segment.android.models;

public class EventProperties extends EasyJSONObject {

    public EventProperties() {
    }
}
