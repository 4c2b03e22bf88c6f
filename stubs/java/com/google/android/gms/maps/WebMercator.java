/*
 * Part of the stand-in for Google Play services maps (the library is not served): the Web-Mercator
 * arithmetic behind the camera, the projection and CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * World coordinates run from 0 to 1: x from longitude -180 (west) to 180 (east), y from latitude
 * about 85.05 (north) to -85.05 (south). At zoom z the world is 256 * 2^z dp wide.
 */
final class WebMercator {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private static final double MAX_LATITUDE = 85.05112878;

    private WebMercator() {
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
    }

    /**
     * Longitude of x, wrapped into [-180, 180).
     */
    static double longitude(double x) {
        return new LatLng(0, x * 360.0 - 180.0).longitude;
    }

    static double latitude(double y) {
        double clamped = Math.max(0.0, Math.min(1.0, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clamped))));
    }

    /**
     * Pixels per world unit at the zoom, for a screen of the given density.
     */
    static double scale(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
