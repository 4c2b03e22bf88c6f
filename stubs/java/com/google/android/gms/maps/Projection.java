/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.Projection (the library is
 * not served): what part of the earth the map view shows, taken when GoogleMap.getProjection is
 * called.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final VisibleRegion mVisibleRegion;

    /**
     * The camera target sits at the centre of a view of widthPx x heightPx pixels. When the view is
     * wider than the world, the region spans all longitudes (-180 to 180).
     */
    Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        double scale = WebMercator.scale(camera.zoom, density);
        double centreX = WebMercator.x(camera.target.longitude);
        double centreY = WebMercator.y(camera.target.latitude);
        double halfWidth = widthPx / 2.0 / scale;
        double halfHeight = heightPx / 2.0 / scale;

        double north = WebMercator.latitude(centreY - halfHeight);
        double south = WebMercator.latitude(centreY + halfHeight);
        double west;
        double east;
        if (2 * halfWidth >= 1.0) {
            west = -180.0;
            east = 180.0;
        } else {
            west = WebMercator.longitude(centreX - halfWidth);
            east = WebMercator.longitude(centreX + halfWidth);
        }

        LatLng farLeft = new LatLng(north, west);
        LatLng farRight = new LatLng(north, east);
        mVisibleRegion = new VisibleRegion(farLeft, farRight, new LatLngBounds(new LatLng(south, west), farRight));
    }

    public VisibleRegion getVisibleRegion() {
        return mVisibleRegion;
    }
}
