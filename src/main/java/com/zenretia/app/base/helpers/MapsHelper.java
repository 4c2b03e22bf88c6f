/*
 * Builds Static Maps image URLs and adds a layout workaround for maps on older Android versions.
 * generateStaticMapUrl appends map type, size, sensor, zoom and centre query parameters to a base
 * URL. applyMapsFixIfNecessary adds a transparent full-size FrameLayout to a container only when
 * mapsUsesTextureView reports false, that is below Jelly Bean.
 */
package com.zenretia.app.base.helpers;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapsHelper {
    public static final String PARAMETER_SIZE = "size";
    public static final String PARAMETER_CENTER = "center";
    public static final String PARAMETER_SENSOR = "sensor";
    public static final String PARAMETER_MAPTYPE = "maptype";
    public static final String PARAMETER_ZOOM = "zoom";

    private static final Uri STATIC_MAPS_BASE_URL =
            Uri.parse("https://maps.googleapis.com/maps/api/staticmap");

    private MapsHelper() {
        // Empty
    }

    /**
     * Builds a Static Maps URL for a hybrid map centred on the point. Example: maxWidth 400 and
     * maxHeight 200 give size=400x200. Coordinates come from Double.toString, so the decimal
     * separator is always a dot. The setting "zenretia.base_url" points it at another host.
     */
    public static String generateStaticMapUrl(double latitude, double longitude, int maxWidth, int maxHeight, int zoom) {
        final String baseUrlSetting = System.getProperty("zenretia.base_url");
        // The property value is joined directly to "maps/api/staticmap", so it must end with a
        // slash; parameters appear in the URL in the order they are appended.
        final Uri.Builder b = (baseUrlSetting != null ? Uri.parse(baseUrlSetting + "maps/api/staticmap") : STATIC_MAPS_BASE_URL).buildUpon();
        b.appendQueryParameter(PARAMETER_MAPTYPE, "hybrid");
        b.appendQueryParameter(PARAMETER_SIZE, maxWidth + "x" + maxHeight);
        b.appendQueryParameter(PARAMETER_SENSOR, "false");
        b.appendQueryParameter(PARAMETER_ZOOM, Integer.toString(zoom));
        // Example: 52.5 and 13.4 give "52.5,13.4", which appendQueryParameter encodes as
        // center=52.5%2C13.4.
        String latlon = latitude + "," + longitude;
        b.appendQueryParameter(PARAMETER_CENTER, latlon);
        return b.build().toString();
    }

    /**
     * True on API level 16 and above.
     */
    public static boolean mapsUsesTextureView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void applyMapsFixIfNecessary(ViewGroup viewGroup) {
        if (MapsHelper.mapsUsesTextureView()) return;

        Context ctx = viewGroup.getContext();

        FrameLayout mapHackLayout = new FrameLayout(ctx);
        mapHackLayout.setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
        // Added without an index, so it becomes the last child and is drawn on top of the
        // container's existing views, covering all of it.
        viewGroup.addView(mapHackLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
