/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.MapView (the library is not
 * served and no map renderer can be had): a FrameLayout in a plain map colour that owns a
 * GoogleMap. Its owner forwards the lifecycle calls to it, as with the real view.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {

    private static final int MAP_BACKGROUND_COLOR = 0xffe5e3df;

    private static final String KEY_CAMERA_LATITUDE = "com.google.android.gms.maps.MapView.latitude";
    private static final String KEY_CAMERA_LONGITUDE = "com.google.android.gms.maps.MapView.longitude";
    private static final String KEY_CAMERA_ZOOM = "com.google.android.gms.maps.MapView.zoom";

    private final GoogleMap mMap;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(MAP_BACKGROUND_COLOR);
        mMap = new GoogleMap(this);
    }

    /**
     * Never null.
     */
    public GoogleMap getMap() {
        return mMap;
    }

    /**
     * Restores the camera that onSaveInstanceState saved in the bundle, if any.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAMERA_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_CAMERA_LATITUDE),
                    savedInstanceState.getDouble(KEY_CAMERA_LONGITUDE));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_CAMERA_ZOOM)));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /**
     * Saves the camera in the bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = mMap.getCameraPosition();
        outState.putDouble(KEY_CAMERA_LATITUDE, camera.target.latitude);
        outState.putDouble(KEY_CAMERA_LONGITUDE, camera.target.longitude);
        outState.putFloat(KEY_CAMERA_ZOOM, camera.zoom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mMap.onViewSizeChanged();
        }
    }
}
