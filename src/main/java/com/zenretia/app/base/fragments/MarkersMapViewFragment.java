/*
 * Hosts a MarkersBaseMapView that fills the fragment, forwards the fragment's lifecycle events to
 * it, and passes map settings such as centre, listeners and interaction straight through. The map
 * view is only created in onCreateView, so every other method needs that to have run first.
 */
package com.zenretia.app.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.base.views.MarkersBaseMapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;

/**
 * A fragment displaying a basic mapView
 */
public class MarkersMapViewFragment extends ZenreTiaFragment
{
    protected MarkersBaseMapView mMapView;

    /**
     * Creates the MapView
     *
     * @param savedInstanceState Previous state
     * @return the created map view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is built in code with the inflater's context and sized to fill its parent.
        mMapView = new MarkersBaseMapView(inflater.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mMapView.setLayoutParams(params);

        // A map view must receive onCreate with the saved state before use. The initializer then
        // readies the Maps factory classes used for markers and camera updates.
        mMapView.onCreate(savedInstanceState);

        MapsInitializer.initialize(inflater.getContext());



        return mMapView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resume, pause, destroy, save and low-memory are each forwarded, because a map view does
        // not follow the fragment's lifecycle by itself.
        mMapView.resume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The map's state is written into the same bundle before the fragment saves its own, and
        // that bundle returns to onCreateView.
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    public GoogleMap getExtendedMap()
    {
        return mMapView.getMap();
    }

    public void setMyLocationEnabled(boolean enabled)
    {
        mMapView.setMyLocationEnabled(enabled);
    }

    public void setMapCenter(double latitude, double longitude)
    {
        mMapView.setMapCenter(latitude, longitude);
    }

    /**
     * The overloads differ by zoom given as float or int and by an animation flag. Each is handed
     * unchanged to the map view.
     */
    public void setMapCenter(double latitude, double longitude, boolean ani)
    {
        mMapView.setMapCenter(latitude, longitude, ani);
    }

    public void setMapCenter(double latitude, double longitude, float zoom)
    {
        mMapView.setMapCenter(latitude, longitude, zoom);
    }
    public void setMapCenter(double latitude, double longitude, int zoom)
    {
        mMapView.setMapCenter(latitude, longitude, zoom);
    }

    public void setMapCenter(double latitude, double longitude, float zoom, boolean ani)
    {
        mMapView.setMapCenter(latitude, longitude, zoom, ani);
    }
    public void setMapCenter(double latitude, double longitude, int zoom, boolean ani)
    {
        mMapView.setMapCenter(latitude, longitude, zoom, ani);
    }

    public void setOnMapClickListener(GoogleMap.OnMapClickListener listener)
    {
        mMapView.setOnMapClickListener(listener);
    }

    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener listener) {
        mMapView.setOnCameraChangeListener(listener);
    }

    public void setMapInteractionEnabled(boolean enabled) {
        mMapView.setMapInteractionEnabled(enabled);
    }
}
