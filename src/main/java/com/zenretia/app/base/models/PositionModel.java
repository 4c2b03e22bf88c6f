package com.zenretia.app.base.models;

import java.io.Serializable;

/**
 * A latitude/longitude pair. It is Serializable, so it can travel in Intents and Bundles.
 */
public class PositionModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private double mLatitude;
    private double mLongitude;

    public PositionModel(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
