/*
 * Shows fishing waters on a map around the user and reloads them as the camera moves. On first
 * creation it centres the map on the last known or next reported location. Camera changes then go
 * through mOnCameraChangeListener, which schedules a delayed RequestRunnable when zoom changes by
 * more than half a level or the centre moves past half the visible width. Each load narrows the
 * shared ExplorerFilter to the visible region, asks the provider to load, and on callback hides
 * the host's spinner and hands the provider's items to the map view. Follow and unfollow
 * broadcasts trigger a load that also refreshes the markers.
 */
package com.zenretia.app.explorer.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.base.helpers.MapsHelper;
import com.zenretia.app.explorer.interfaces.ExplorerMapItemsProviderCallbackInterface;
import com.zenretia.app.explorer.interfaces.IndeterminateProgressActivity;
import com.zenretia.app.explorer.models.ExplorerFilter;
import com.zenretia.app.explorer.providers.ExplorerMapItemsProvider;
import com.zenretia.app.explorer.views.ExplorerMapView;
import com.zenretia.app.location.LocationUpdatesManager;
import com.zenretia.app.location.interfaces.LocationUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Fragment to be set inside ExplorerActivity, where a map is presented with all the fishing
 * waters closest to current location.
 */
public class ExplorerFragment extends ZenreTiaFragment
{
    private static final String TAG = ExplorerFragment.class.getSimpleName();

    /**
     * Zoom used when the camera is centred on a freshly obtained location.
     */
    private static final float DEFAULT_ZOOM_LEVEL_ON_CURRENT_LOCATION = 11;

    /**
     * Debounce window: each qualifying camera change cancels the pending request and restarts this
     * wait, so a continuous drag produces a single load.
     */
    private static final int REQUEST_DELAY_MS = 500;

    private ExplorerMapView          mExplorerMapView;
    private LocationUpdatesManager   mLocationManager;
    private ExplorerMapItemsProvider mProvider;
    private ExplorerFilter           mFilter;

    private Handler         mHandler;
    /**
     * The pending delayed load, or null when none is scheduled or the last one has run.
     */
    private RequestRunnable mRequestRunnable;
    /**
     * A centre of exactly (0, 0) is treated as "no request centre yet", so the next movement check
     * always passes.
     */
    private double          mLastUpdateCenterLatitude;
    private double          mLastUpdateCenterLongitude;
    /**
     * Half the width across the top of the visible region, in metres; 0 means not yet computed,
     * and it is recomputed on every zoom change.
     */
    private double          mUpdateDistanceThreshold;

    public static ExplorerFragment newInstance()
    {
        ExplorerFragment explorerFragment = new ExplorerFragment();
        return explorerFragment;
    }

    /**
     * forceRefresh is true only for broadcast-triggered loads; camera-driven loads just hand the
     * provider's current map to the view.
     */
    private void updateMapMarkers(boolean forceRefresh)
    {
        mExplorerMapView.setFishingWaterModels(mProvider.getFishingWatersMap());
        if (forceRefresh)
        {
            mExplorerMapView.refreshMapMarkers();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        mFilter = new ExplorerFilter();
        // The provider gets the same filter instance that loadExplorerMapItems later mutates and
        // sets again.
        mProvider = new ExplorerMapItemsProvider(getActivity(), mFilter);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.zenretia_explorer_fragment, container, false);
        mExplorerMapView = (ExplorerMapView)v.findViewById(R.id.map);
        // The map view needs the fragment's lifecycle forwarded, starting here with the saved
        // state; MapsInitializer lets map factory classes be used before the map itself is ready.
        mExplorerMapView.onCreate(savedInstanceState);
        MapsInitializer.initialize(inflater.getContext());

        MapsHelper.applyMapsFixIfNecessary((ViewGroup)v);

        return v;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Only on a fresh creation; after a restore, the map view brings back its own camera from
        // the bundle.
        if (savedInstanceState == null)
        {
            requestCurrentLocation();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (mRequestRunnable != null)
        {
            // Cancels a pending load so it cannot run after the view it reads the map region from
            // is gone.
            mHandler.removeCallbacks(mRequestRunnable);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        mExplorerMapView.resume();
        // The camera listener is attached only while resumed, so no loads are scheduled in the
        // background.
        mExplorerMapView.setOnCameraChangeListener(mOnCameraChangeListener);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        mExplorerMapView.onPause();
        mExplorerMapView.setOnCameraChangeListener(null);

        if (mLocationManager != null)
        {
            // Stops waiting for a location fix once the fragment pauses.
            mLocationManager.removeListener(mLocationUpdatesListener);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        mExplorerMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        // The map view writes its own state into the same bundle before the fragment's state is
        // saved.
        mExplorerMapView.onSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        mExplorerMapView.onLowMemory();
    }

    GoogleMap.OnCameraChangeListener mOnCameraChangeListener = new GoogleMap.OnCameraChangeListener()
    {
        @Override
        public void onCameraChange(final CameraPosition cameraPosition)
        {
            // The first camera event only records the zoom baseline; the difference is then 0, so
            // it falls through to the movement check.
            if (mMapZoomLevel == null)
            {
                mMapZoomLevel = cameraPosition.zoom;
            }

            // For example 11 to 11.6 counts as a zoom change, while 11 to 11.3 is handled as a
            // pan.
            if (Math.abs(cameraPosition.zoom - mMapZoomLevel) > 0.5)
            {
                // Zooming out clears the provider before the reload, e.g. 11 to 10 gives true;
                // zooming in keeps the already loaded items.
                boolean clearProvider = !(cameraPosition.zoom > mMapZoomLevel);

                mMapZoomLevel = cameraPosition.zoom;
                // The visible width changes with zoom, so the pan threshold is recomputed for the
                // new level.
                mUpdateDistanceThreshold = getDistanceThreshold();

                if (mRequestRunnable != null)
                {
                    mHandler.removeCallbacks(mRequestRunnable);
                }
                mRequestRunnable = new RequestRunnable(clearProvider);
                mHandler.postDelayed(mRequestRunnable, REQUEST_DELAY_MS);
            }
            else if (hasMovedMapEnoughSinceLastRequest())
            {
                // Pan branch: hasMovedMapEnoughSinceLastRequest has already moved its stored
                // centre to the current one when it returns true.
                if (mRequestRunnable != null)
                {
                    mHandler.removeCallbacks(mRequestRunnable);
                }
                mRequestRunnable = new RequestRunnable(false);
                mHandler.postDelayed(mRequestRunnable, REQUEST_DELAY_MS);
            }
        }
    };

    private class RequestRunnable implements Runnable
    {
        private boolean mClearProvider;

        private RequestRunnable(boolean clearProvider)
        {
            mClearProvider = clearProvider;
        }

        @Override
        public void run()
        {
            if (mClearProvider)
            {
                // Runs on the thread whose looper the Handler from onCreate is bound to, after the
                // 500 ms delay.
                mProvider.clear();
            }
            // Camera-driven loads pass false, so markers are not force-refreshed.
            loadExplorerMapItems(false);

            // Marks that nothing is pending, so onDestroyView and the next camera change have
            // nothing to cancel.
            mRequestRunnable = null;
        }
    }

    /**
     * Zoom at the last scheduled zoom-triggered load; null until the first camera event.
     */
    private Float          mMapZoomLevel                = null;

    private LocationUpdate mLocationUpdatesListener     = new LocationUpdate()
                                                        {

                                                            @Override
                                                            public void receivedNewLocation(
                                                                    Location location)
                                                            {
                                                                double lat = location.getLatitude();
                                                                double lng = location
                                                                        .getLongitude();

                                                                if (mExplorerMapView != null)
                                                                {
                                                                    // Moving the camera here fires the camera listener,
                                                                    // which then schedules the first load.
                                                                    mExplorerMapView.setMapCenter(
                                                                            lat,
                                                                            lng,
                                                                            DEFAULT_ZOOM_LEVEL_ON_CURRENT_LOCATION,
                                                                            true);
                                                                }
                                                                if (mLocationManager != null)
                                                                {
                                                                    // One-shot: the listener removes itself after the
                                                                    // first fix, whether that came from the last known
                                                                    // location or a live update.
                                                                    mLocationManager
                                                                            .removeListener(mLocationUpdatesListener);
                                                                }
                                                                // Resetting last updated center
                                                                // so the next camera change
                                                                // counts as a first update
                                                                mLastUpdateCenterLatitude = 0;
                                                                mLastUpdateCenterLongitude = 0;
                                                            }
                                                        };

    /**
     * Sets the filter area to the currently visible map region.
     */
    private void updateFilterWithMapRegion()
    {
        // Without a map the filter keeps whatever area it had before.
        if (mExplorerMapView.getMap() == null)
        {
            return;
        }
        VisibleRegion visibleRegion = mExplorerMapView.getMap().getProjection().getVisibleRegion();
        double latNE = visibleRegion.latLngBounds.northeast.latitude;
        double latSW = visibleRegion.latLngBounds.southwest.latitude;
        double longNE = visibleRegion.latLngBounds.northeast.longitude;
        double longSW = visibleRegion.latLngBounds.southwest.longitude;

        // Argument order is south latitude, north latitude, west longitude, east longitude, taken
        // from the region's southwest and northeast corners.
        mFilter.setArea(latSW, latNE, longSW, longNE);
    }

    private void loadExplorerMapItems(final boolean forceRefresh)
    {
        // Show a loading spinner
        ((IndeterminateProgressActivity)getActivity()).showActionBarSpinner();

        // Restrict the filter to the visible map region
        updateFilterWithMapRegion();
        // Hands the mutated filter back to the provider before each load.
        mProvider.setFilter(mFilter);
        mProvider.load(new ExplorerMapItemsProviderCallbackInterface()
        {
            @Override
            public void onExplorerMapItemsLoaded()
            {
                // The fragment may have been detached when the load finishes; then neither the
                // spinner nor the markers are touched.
                if (getActivity() != null)
                {
                    ((IndeterminateProgressActivity)getActivity()).hideActionBarSpinner();
                    // forceRefresh is captured from the enclosing call, so broadcast loads refresh
                    // markers and camera loads do not.
                    updateMapMarkers(forceRefresh);
                }
            }
        });
    }

    /**
     * Request current location
     */
    private void requestCurrentLocation()
    {
        mLocationManager = new LocationUpdatesManager(getActivity(), 3000);

        // A cached location is used at once; otherwise the listener waits for the first update.
        Location location = mLocationManager.getLastKnownLocation();

        if (location != null)
        {
            mLocationUpdatesListener.receivedNewLocation(location);
        }
        else
        {
            mLocationManager.addListener(mLocationUpdatesListener);
        }
    }

    private float getDistanceBetween(double lat1, double lng1, double lat2, double lng2)
    {
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in metres into results[0].
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    private float getDistanceThreshold()
    {
        VisibleRegion visibleRegion = mExplorerMapView.getMap().getProjection().getVisibleRegion();
        // farLeft and farRight are the top corners of the visible region; a 20 km top edge gives a
        // 10 km threshold.
        return getDistanceBetween(visibleRegion.farLeft.latitude, visibleRegion.farLeft.longitude,
                visibleRegion.farRight.latitude, visibleRegion.farRight.longitude) / 2;
    }

    /**
     * Calculate if user has moved the map enough since last update
     * 
     * @return true if the map should update its markers
     */
    private boolean hasMovedMapEnoughSinceLastRequest()
    {
        // Without a map no movement is reported, so no load is scheduled.
        if (mExplorerMapView.getMap() == null)
        {
            return false;
        }

        double currentCenterLatitude = mExplorerMapView.getMap().getCameraPosition().target.latitude;
        double currentCenterLongitude = mExplorerMapView.getMap().getCameraPosition().target.longitude;

        // Calculate a distance threshold for this zoom level
        if (mUpdateDistanceThreshold == 0)
        {
            // Computed lazily here because a pan can arrive before any zoom change has set the
            // threshold.
            mUpdateDistanceThreshold = getDistanceThreshold();
        }

        // Check if it is the first update
        if (mLastUpdateCenterLatitude == 0 && mLastUpdateCenterLongitude == 0)
        {
            // The first centre after a location reset is stored and always triggers a load.
            mLastUpdateCenterLatitude = currentCenterLatitude;
            mLastUpdateCenterLongitude = currentCenterLongitude;
            return true;
        }

        float dist = getDistanceBetween(mLastUpdateCenterLatitude, mLastUpdateCenterLongitude,
                currentCenterLatitude, currentCenterLongitude);

        // With a 10000 m threshold, a 12000 m move returns true and becomes the new baseline,
        // while an 8000 m move returns false and keeps the old baseline, so small pans add up
        // until they pass the threshold.
        if (dist > mUpdateDistanceThreshold)
        {
            mLastUpdateCenterLatitude = currentCenterLatitude;
            mLastUpdateCenterLongitude = currentCenterLongitude;
            return true;
        }

        return false;
    }

    /*
     * Broadcast receivers, do a complete reload on follow and unfollow broadcasts.
     */

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);

        IntentFilter intentFilter = new IntentFilter();
        // Registered on attach and unregistered on detach with the application-level
        // LocalBroadcastManager, so broadcasts are only handled while attached.
        intentFilter.addAction(LocalBroadcastActions.BigFollow.toString());
        intentFilter.addAction(LocalBroadcastActions.BigUnFollow.toString());
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(
                broadcastReceiver, intentFilter);
    }

    @Override
    public void onDetach()
    {
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(
                broadcastReceiver);

        super.onDetach();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
                                                {
                                                    @Override
                                                    public void onReceive(Context context,
                                                            Intent intent)
                                                    {
                                                        // Not debounced and never clears the provider; it
                                                        // reloads the current region and forces a marker
                                                        // refresh.
                                                        loadExplorerMapItems(true);
                                                    }
                                                };
}
