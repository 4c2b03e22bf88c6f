/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.model.BitmapDescriptor (the
 * library is not served): the image of a marker icon.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Holds either a drawable resource id or its own copy of a bitmap. Made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

    private final int mResourceId;
    private final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }
}
