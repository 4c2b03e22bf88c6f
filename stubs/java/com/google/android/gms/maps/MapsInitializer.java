/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.MapsInitializer (the library
 * is not served).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Nothing needs loading in the stand-in: BitmapDescriptorFactory and CameraUpdateFactory work
     * without it.
     */
    public static void initialize(Context context) {
    }
}
