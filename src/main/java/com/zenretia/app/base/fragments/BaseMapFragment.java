/*
 * Map fragment that applies a layout fix to the map view after creating it and wraps common map
 * operations. Every method that touches the map checks getMap for null first and quietly does
 * nothing when no map is available. All setMapCenter overloads funnel into the int-zoom version,
 * which records the requested coordinates before moving or animating the camera.
 */
package com.zenretia.app.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.base.helpers.MapsHelper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

public class BaseMapFragment extends SupportMapFragment {

    /**
     * Zoom level used by the overloads that take no zoom.
     */
    private static final int MAP_ZOOM_LEVEL = 16;

    /**
     * Last requested center, boxed so subclasses can tell "never set" (null) apart from a real
     * coordinate.
     */
    protected Double mLatitude;
    protected Double mLongitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        // The cast assumes the superclass returns a ViewGroup.
        MapsHelper.applyMapsFixIfNecessary((ViewGroup)layout);

        return layout;
    }

    public void setMapCenter(double latitude, double longitude) {
        setMapCenter(latitude, longitude, MAP_ZOOM_LEVEL);
    }

    public void setMapCenter(double latitude, double longitude, boolean animate) {
        setMapCenter(latitude, longitude, MAP_ZOOM_LEVEL, animate);
    }

    public void setMapCenter(double latitude, double longitude, float zoomLevel) {
        setMapCenter(latitude, longitude, zoomLevel, false);
    }

    /**
     * Lets an int zoom such as MAP_ZOOM_LEVEL resolve here directly; Java prefers this overload
     * over the float one for int arguments.
     */
    public void setMapCenter(double latitude, double longitude, int zoomLevel) {
        setMapCenter(latitude, longitude, zoomLevel, false);
    }

    public void setMapCenter(double latitude, double longitude, float zoomLevel, boolean animate) {
        // A fractional zoom is truncated toward zero, so 15.7 becomes 15.
        setMapCenter(latitude, longitude, (int)zoomLevel, animate);
    }

    public void setMapCenter(double latitude, double longitude, int zoomLevel, boolean animate) {
        // Saved before the null check, so a center requested while getMap returns null is still
        // kept in the fields, though the camera is not moved.
        mLatitude = latitude;
        mLongitude = longitude;

        if (getMap() != null) {
            LatLng latlng = new LatLng(latitude, longitude);
            CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(latlng, zoomLevel);
            // animateCamera moves the camera in a smooth transition; moveCamera jumps to the
            // position at once.
            if (animate) {
                getMap().animateCamera(camera);
            }
            else {
                getMap().moveCamera(camera);
            }
        }
    }

    /**
     * When the map is null the listener is dropped, not stored for later.
     */
    public void setOnMapClickListener(GoogleMap.OnMapClickListener l) {
        if (getMap() != null) getMap().setOnMapClickListener(l);
    }

    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener l) {
        if (getMap() != null) getMap().setOnCameraChangeListener(l);
    }

    /**
     * One flag switches gestures, the compass and the zoom controls together.
     */
    public void setMapInteractionEnabled(boolean enabled) {
        if (getMap() != null) {
            getMap().getUiSettings().setAllGesturesEnabled(enabled);
            getMap().getUiSettings().setCompassEnabled(enabled);
            getMap().getUiSettings().setZoomControlsEnabled(enabled);
        }
    }

    public void setMyLocationEnabled(boolean value) {
        if (getMap() != null) getMap().setMyLocationEnabled(value);
    }

}
