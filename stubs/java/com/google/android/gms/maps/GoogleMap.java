/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.GoogleMap (the library is not
 * served and no map renderer can be had): the map of a MapView. It keeps the markers, polylines,
 * camera, map type, settings and listeners, and calls the listeners as a real map would; nothing is
 * drawn.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The camera starts at (0, 0), zoom 2. Camera changes are reported to the OnCameraChangeListener on
 * the main looper (posted), as is the first size of the map view and every later change of it. A
 * test acts as the user with getMarkers, clickMarker, clickInfoWindow and clickMap.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /**
         * @return true when the click is handled; false lets the map do its default: show the
         *         marker's info window and move the camera to the marker
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();
    private int mNextMarkerId;

    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), WebMercator.MIN_ZOOM);
    /**
     * Raised by every camera move, so a pending animation that a later move overtook is dropped.
     */
    private int mCameraMoveCount;

    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;

    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    /* ******************************************************************************************
     * CAMERA
     *****************************************************************************************/

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * The camera changes at once; the listener hears of it on the main looper.
     */
    public void moveCamera(CameraUpdate update) {
        CameraPosition target = resolve(update);
        mCameraMoveCount++;
        mCameraPosition = target;
        postCameraChange();
    }

    /**
     * The camera reaches the update's position on the main looper, unless another move comes
     * first; then the listener hears of it. An update that can't be applied (newLatLngBounds
     * before layout) throws here.
     */
    public void animateCamera(CameraUpdate update) {
        animateTo(resolve(update));
    }

    /**
     * The visible part of the earth, from the camera and the map view's current size.
     */
    public Projection getProjection() {
        return new Projection(mCameraPosition, mMapView.getWidth(), mMapView.getHeight(), density());
    }

    /* ******************************************************************************************
     * CONTENT
     *****************************************************************************************/

    /**
     * @throws IllegalArgumentException when the options have no position
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId, options, mMarkers);
        mNextMarkerId++;
        mMarkers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
    }

    /**
     * Removes every marker and polyline.
     */
    public void clear() {
        for (Marker marker : new ArrayList<Marker>(mMarkers)) {
            marker.remove();
        }
        mPolylines.clear();
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /* ******************************************************************************************
     * LISTENERS
     *****************************************************************************************/

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    /* ******************************************************************************************
     * THE USER (for tests)
     *****************************************************************************************/

    /**
     * The markers on the map, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
    }

    /**
     * A tap on the marker: the OnMarkerClickListener is asked first; unless it returns true, the
     * marker's info window opens and the camera moves to the marker.
     *
     * @throws IllegalArgumentException when the marker is not on this map
     */
    public void clickMarker(Marker marker) {
        checkOnMap(marker);
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        animateTo(new CameraPosition(marker.getPosition(), mCameraPosition.zoom));
    }

    /**
     * A tap on the marker's open info window: calls the OnInfoWindowClickListener.
     *
     * @throws IllegalArgumentException when the marker is not on this map
     * @throws IllegalStateException when its info window is not shown
     */
    public void clickInfoWindow(Marker marker) {
        checkOnMap(marker);
        if (!marker.isInfoWindowShown()) {
            throw new IllegalStateException("the info window of " + marker + " is not shown");
        }
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * A tap on the map (not on a marker) at the point: closes an open info window and calls the
     * OnMapClickListener.
     */
    public void clickMap(LatLng point) {
        for (Marker marker : mMarkers) {
            marker.hideInfoWindow();
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(point);
        }
    }

    /* ******************************************************************************************
     * INTERNALS
     *****************************************************************************************/

    /**
     * Called by the MapView when its size changes: the visible region changed.
     */
    void onViewSizeChanged() {
        postCameraChange();
    }

    private void checkOnMap(Marker marker) {
        if (!mMarkers.contains(marker)) {
            throw new IllegalArgumentException(marker + " is not on this map");
        }
    }

    private CameraPosition resolve(CameraUpdate update) {
        return update.apply(mCameraPosition, mMapView.getWidth(), mMapView.getHeight(), density());
    }

    private void animateTo(final CameraPosition target) {
        final int move = ++mCameraMoveCount;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (move == mCameraMoveCount) {
                    mCameraPosition = target;
                    notifyCameraChange();
                }
            }
        });
    }

    private void postCameraChange() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyCameraChange();
            }
        });
    }

    private void notifyCameraChange() {
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    private float density() {
        return mMapView.getResources().getDisplayMetrics().density;
    }
}
