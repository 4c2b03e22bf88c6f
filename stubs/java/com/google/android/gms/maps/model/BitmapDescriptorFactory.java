/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.model.BitmapDescriptorFactory
 * (the library is not served).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    /**
     * The bitmap is copied, so the caller may recycle it afterwards.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        Bitmap.Config config = image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888;
        return new BitmapDescriptor(0, image.copy(config, false));
    }
}
