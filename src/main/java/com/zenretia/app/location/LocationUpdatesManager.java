package com.zenretia.app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zenretia.app.base.util.Log;
import com.zenretia.app.location.interfaces.LocationUpdate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the device's location fixes to its listeners. Updates are requested from the enabled
 * providers while at least one listener is added, and stopped when the last one is removed.
 */
public class LocationUpdatesManager {
    private static final String TAG = LocationUpdatesManager.class.getSimpleName();

    private final LocationManager mLocationManager;
    private final long mMinTime;
    // Listeners may remove themselves while a fix is being handed out.
    private final List<LocationUpdate> mListeners = new CopyOnWriteArrayList<LocationUpdate>();
    private boolean mRequestingUpdates = false;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (LocationUpdate listener : mListeners) {
                listener.receivedNewLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * @param context any context; only the location service is taken from it
     * @param minTime the shortest time between two updates, in milliseconds
     */
    public LocationUpdatesManager(Context context, int minTime) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        mMinTime = minTime;
    }

    public void addListener(LocationUpdate listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (!mListeners.isEmpty()) {
            startUpdates();
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(LocationUpdate listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            stopUpdates();
        }
    }

    /**
     * The newest of the providers' last known fixes, or null when there is none (or no permission).
     */
    public Location getLastKnownLocation() {
        Location best = null;
        if (mLocationManager == null) {
            return null;
        }
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "No permission for the last known location");
        }
        return best;
    }

    private void startUpdates() {
        if (mRequestingUpdates || mLocationManager == null) {
            return;
        }
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                // Fixes are delivered on the main thread, whichever thread asked for them.
                mLocationManager.requestLocationUpdates(provider, mMinTime, 0, mLocationListener, Looper.getMainLooper());
                mRequestingUpdates = true;
            }
        } catch (SecurityException e) {
            Log.w(TAG, "No permission for location updates");
        }
    }

    private void stopUpdates() {
        if (!mRequestingUpdates) {
            return;
        }
        mLocationManager.removeUpdates(mLocationListener);
        mRequestingUpdates = false;
    }
}
