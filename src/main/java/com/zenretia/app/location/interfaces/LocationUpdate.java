package com.zenretia.app.location.interfaces;

import android.location.Location;

/**
 * Receives the location fixes of a LocationUpdatesManager it was added to.
 */
public interface LocationUpdate {
    /**
     * Called on the main thread for every new fix while the listener is added.
     *
     * @param location the new fix
     */
    void receivedNewLocation(Location location);
}
