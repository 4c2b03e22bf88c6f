/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.model.VisibleRegion (the
 * library is not served): the top corners of the map view on the earth, and the bounds of the view.
 */
package com.google.android.gms.maps.model;

/**
 * "far" is the top edge of the view.
 */
public final class VisibleRegion {

    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }
}
