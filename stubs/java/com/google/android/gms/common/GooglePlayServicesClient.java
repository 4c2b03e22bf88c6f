/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesClient (the
 * library is not served): a client of a Play service, with its connection callbacks.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    /**
     * Connects in the background; the ConnectionCallbacks hear the result.
     */
    void connect();

    interface ConnectionCallbacks {
        /**
         * @param connectionHint may be null
         */
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
