/*
 * Lazily loads four typefaces from the application's assets and keeps each in a static field, so
 * every later call returns the same Typeface object. Each getter is synchronized on the class, so
 * two threads asking at once cannot both load the same font. The application object returned by
 * ZenreTiaApplication.getApp() must exist before the first call.
 */
package com.zenretia.app.base.helpers;

import android.graphics.Typeface;

import com.zenretia.app.ZenreTiaApplication;

public class FontHelper {

    /**
     * Null until getEraserDust first runs; the three fields below follow the same pattern with
     * their own getters.
     */
    private static Typeface eraserDust = null;
    private static Typeface boldPreloSlab = null;
    private static Typeface robotoRegular = null;
    private static Typeface robotoBoldCondensed = null;

    public static synchronized Typeface getEraserDust() {
        if (eraserDust == null) {
            eraserDust = Typeface.createFromAsset(ZenreTiaApplication.getApp().getAssets(),
                    "EraserDust.ttf");
        }

        return eraserDust;
    }

    public static synchronized Typeface getBoldPreloSlab() {
        if (boldPreloSlab == null) {
            boldPreloSlab = Typeface.createFromAsset(ZenreTiaApplication.getApp().getAssets(),
                    "PreloSlab-Bold.ttf");
        }

        return boldPreloSlab;
    }

    public static synchronized Typeface getRobotoRegular() {
        if (robotoRegular == null) {
            robotoRegular = Typeface.createFromAsset(ZenreTiaApplication.getApp().getAssets(),
                    "Roboto-Regular.ttf");
        }

        return robotoRegular;
    }

    public static synchronized Typeface getRobotoBoldCondensed() {
        if (robotoBoldCondensed == null) {
            robotoBoldCondensed = Typeface.createFromAsset(ZenreTiaApplication.getApp().getAssets(),
                    "RobotoCondensed-Bold.ttf");
        }

        return robotoBoldCondensed;
    }
}
