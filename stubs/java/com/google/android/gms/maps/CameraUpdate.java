/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.CameraUpdate (the library is
 * not served): a camera move, made by CameraUpdateFactory and applied by GoogleMap.moveCamera or
 * animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /**
     * The camera after this update, from the current camera and the map view's size in pixels.
     */
    abstract CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
}
