/*
 * Loads PNG images from the app's assets as drawables, scaled from a fixed 320 dpi source density
 * to the device's density. Country flags go through a synchronized lookup that keeps each
 * successfully loaded flag in a static map for reuse.
 */
package com.zenretia.app.base.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zenretia.app.base.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AssetsHelper {
    private static final String TAG = AssetsHelper.class.getSimpleName();

    public static final Map<String, Drawable> countryFlags = new HashMap<String, Drawable>();

    public static Drawable loadDrawable(Context context, String filename) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = true;
        // With `inScaled` on, the bitmap is treated as 320 dpi and resized to the display's
        // `densityDpi`. For example, a 100 px wide image becomes 150 px on a 480 dpi screen.
        opts.inDensity = 320;
        final Rect padding = new Rect();

        BitmapDrawable drawable;

        opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;

        try (InputStream in = context.getAssets().open(filename)) {
            final Bitmap bm = BitmapFactory.decodeStream(in, padding, opts);
            drawable = new BitmapDrawable(context.getResources(), bm);
        } catch (IOException e) {
            Log.w(TAG, "Could not load asset with name " + filename);
            drawable = null;
        }

        return drawable;
    }

    /**
     * `synchronized` guards the shared map. The cache key is the country text as given, while the
     * file name is lowercased, so "SE" and "se" load the same file but are cached separately. A
     * failed load is not cached, so it is tried again on the next call.
     */
    public static synchronized Drawable loadCountryFlag(Context context, String country) {
        if (country == null) {
            return null;
        }

        if (countryFlags.containsKey(country)) {
            return countryFlags.get(country);
        } else {
            Drawable drawable = AssetsHelper.loadDrawable(context, "country_flags/country_" + country.toLowerCase(Locale.ENGLISH) + ".png");

            if (drawable != null) {
                countryFlags.put(country, drawable);
            }

            return drawable;
        }
    }
}
