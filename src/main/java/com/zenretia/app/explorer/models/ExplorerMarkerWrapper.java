/*
 * Holds a marker bitmap together with its anchor point, given as fractions of the bitmap's width
 * and height; each field is set only in the constructor and has no setter.
 */
package com.zenretia.app.explorer.models;

import android.graphics.Bitmap;

public class ExplorerMarkerWrapper {

    private Bitmap mBitmap;
    /**
     * Not range-checked; values are stored exactly as the caller passes them.
     */
    private float mAnchorHorizontalPercentage;
    private float mAnchorVerticalPercentage;

    public ExplorerMarkerWrapper(Bitmap bm, float anchorHorPercentage, float anchorVerPercentage) {
        mBitmap = bm;
        mAnchorHorizontalPercentage = anchorHorPercentage;
        mAnchorVerticalPercentage = anchorVerPercentage;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public float getAnchorHorizontalPercentage() {
        return mAnchorHorizontalPercentage;
    }

    public float getAnchorVerticalPercentage() {
        return mAnchorVerticalPercentage;
    }
}
