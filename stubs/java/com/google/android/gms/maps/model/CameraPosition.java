/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.model.CameraPosition (the
 * library is not served): where the map camera looks (no tilt or bearing: the stand-in map is flat
 * and north up).
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    /**
     * The point at the centre of the map view.
     */
    public final LatLng target;

    /**
     * Web-Mercator zoom level: the whole world is 256 * 2^zoom dp wide.
     */
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
