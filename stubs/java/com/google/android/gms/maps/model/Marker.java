/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.model.Marker (the library is
 * not served): a marker that GoogleMap.addMarker placed on the map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a map, with its info window (shown or not). At most one info window of a map is shown
 * at a time. getPosition and getTitle tell a test what a user would see on it.
 */
public final class Marker {

    private final String mId;
    private final List<Marker> mMarkersOfMap;
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private boolean mInfoWindowShown;

    /**
     * Made by GoogleMap.addMarker, which adds it to markersOfMap, the list of the markers on that
     * map.
     *
     * @throws IllegalArgumentException when the options have no position
     */
    public Marker(String id, MarkerOptions options, List<Marker> markersOfMap) {
        if (options.mPosition == null) {
            throw new IllegalArgumentException("no position in the marker options");
        }
        mId = id;
        mMarkersOfMap = markersOfMap;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mSnippet = options.mSnippet;
    }

    /**
     * Unique on its map, e.g. "m0", "m1" in the order the markers were added.
     */
    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Shows the info window, closing any other of the map. Nothing happens for a marker that was
     * removed or has neither title nor snippet.
     */
    public void showInfoWindow() {
        if (!mMarkersOfMap.contains(this) || (mTitle == null && mSnippet == null)) {
            return;
        }
        for (Marker marker : mMarkersOfMap) {
            marker.mInfoWindowShown = false;
        }
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /**
     * Takes the marker off its map; doing it twice does nothing more.
     */
    public void remove() {
        mInfoWindowShown = false;
        mMarkersOfMap.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{" + mId + ", " + mPosition + ", title=" + mTitle + "}";
    }
}
