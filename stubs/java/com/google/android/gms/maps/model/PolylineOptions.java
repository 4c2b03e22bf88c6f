/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.model.PolylineOptions (the
 * library is not served): a line through points, kept by GoogleMap.addPolyline.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> mPoints = new ArrayList<LatLng>();
    private int mColor = 0xff000000;
    private float mWidth = 10;

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng point) {
        mPoints.add(point);
        return this;
    }

    /**
     * ARGB colour of the line.
     */
    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    /**
     * Width of the line in screen pixels.
     */
    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }
}
