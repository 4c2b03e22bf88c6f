/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.CameraUpdateFactory (the
 * library is not served).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Zoom levels are kept within 2 and 21.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                return new CameraPosition(latLng, WebMercator.clampZoom(zoom));
            }
        };
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit in the map view less the
     * padding (pixels) on each side. Applying it throws IllegalStateException while the map view has
     * no size yet, or when the padding leaves no room.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                if (widthPx == 0 || heightPx == 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
                            + " Layout has not yet happened for the map view.");
                }
                int roomX = widthPx - 2 * padding;
                int roomY = heightPx - 2 * padding;
                if (roomX <= 0 || roomY <= 0) {
                    throw new IllegalStateException("View size is too small after padding is applied.");
                }

                double west = WebMercator.x(bounds.southwest.longitude);
                double east = WebMercator.x(bounds.northeast.longitude);
                if (east < west) {
                    // The bounds cross the 180th meridian.
                    east += 1.0;
                }
                double north = WebMercator.y(bounds.northeast.latitude);
                double south = WebMercator.y(bounds.southwest.latitude);

                double unit = WebMercator.scale(0, density);
                double zoomX = east > west ? log2(roomX / ((east - west) * unit)) : WebMercator.MAX_ZOOM;
                double zoomY = south > north ? log2(roomY / ((south - north) * unit)) : WebMercator.MAX_ZOOM;
                float zoom = WebMercator.clampZoom((float) Math.min(zoomX, zoomY));

                LatLng centre = new LatLng(WebMercator.latitude((north + south) / 2),
                        WebMercator.longitude((west + east) / 2));
                return new CameraPosition(centre, zoom);
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
