/*
 * MapView wrapper that adds center-and-zoom helpers and forwards listeners and UI toggles to the
 * GoogleMap from getMap. Every forwarding method does nothing when getMap returns null. All
 * setMapCenter overloads end in the int-zoom, four-argument version, which defaults to zoom 16
 * without animation.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

public class BaseMapView extends MapView {

	private static final int MAP_ZOOM_LEVEL = 16;

	/**
	 * The last requested center, kept even when no map is available; null until setMapCenter is
	 * first called.
	 */
	protected Double mLatitude;
    protected Double mLongitude;

    public BaseMapView(Context context) {
        this(context, null);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

        /* ******************************************************************************************
     * CAMERA CONTROL
     *****************************************************************************************/

    public void setMapCenter(double latitude, double longitude) {
        // MAP_ZOOM_LEVEL is an int, so this reaches the int three-argument overload and then the
        // four-argument one without animation.
        setMapCenter(latitude, longitude, MAP_ZOOM_LEVEL);
    }

    public void setMapCenter(double latitude, double longitude, boolean animate) {
        setMapCenter(latitude, longitude, MAP_ZOOM_LEVEL, animate);
    }

    public void setMapCenter(double latitude,
                             double longitude,
                             float zoomLevel) {
        setMapCenter(latitude, longitude, zoomLevel, false);
    }

    public void setMapCenter(double latitude,
            			 	double longitude,
            			 	int zoomLevel) {
                setMapCenter(latitude, longitude, zoomLevel, false);
    }

    public void setMapCenter(double latitude,
            				 double longitude,
            				 float zoomLevel, boolean animate) {
        // The float zoom is truncated, so 15.7 becomes 15.
        setMapCenter(latitude, longitude, (int) zoomLevel, animate);
    }

    public void setMapCenter(double latitude,
                             double longitude,
                             int zoomLevel, boolean animate) {

        // Stored before the map check, so the requested center is remembered even when getMap
        // returns null.
        mLatitude  = latitude;
        mLongitude = longitude;

        if (this.getMap() == null) {
            return;
        }

        final LatLng latlng = new LatLng(latitude, longitude);
        final CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(latlng, zoomLevel);

        if (animate) {
            // Animates when asked; otherwise it jumps the camera immediately.
            this.getMap().animateCamera(camera);
        } else {
            this.getMap().moveCamera(camera);
        }
    }

    public void setOnMapClickListener(GoogleMap.OnMapClickListener aListener) {
        // The listener is dropped when no map is available.
        if (this.getMap() != null) {
            this.getMap().setOnMapClickListener(aListener);
        }
    }

    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener aListener) {
        if (this.getMap() != null) {
            this.getMap().setOnCameraChangeListener(aListener);
        }
    }

    public void setMapInteractionEnabled(boolean aEnabled) {
        if (this.getMap() != null) {
            /* Toggle all gestures, the compass and the zoom controls */
            this.getMap().getUiSettings().setAllGesturesEnabled(aEnabled);
            this.getMap().getUiSettings().setCompassEnabled(aEnabled);
            this.getMap().getUiSettings().setZoomControlsEnabled(aEnabled);
        }
    }

    public void setMyLocationEnabled(boolean aLocationEnabled) {
        if (this.getMap() != null) {
            // Turns the my-location layer on or off; the call is skipped when no map is available.
            this.getMap().setMyLocationEnabled(aLocationEnabled);
        }
    }
}
