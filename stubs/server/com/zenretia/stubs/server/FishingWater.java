/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): one fishing water of the in-memory store.
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.List;

/**
 * A fishing water. The activity counter and the ongoing trips are kept up to date by the methods
 * that log catches, moments and trips.
 */
public class FishingWater {
    private static final double EARTH_RADIUS_KM = 6371.0;

    public final int id;
    public String name;
    public String region;
    /** ISO country code. */
    public String country;
    public double lat;
    public double lng;
    /** Key of the mfmWaterType list. */
    public int waterType;
    /** Number of catches, moments and trips logged at this water. */
    public int activityCounter;
    /** Ids of the users with an ongoing trip at this water. */
    public final List<Integer> ongoingTripUserIds = new ArrayList<>();

    public FishingWater(int id) {
        this.id = id;
    }

    /**
     * Great-circle distance in kilometres from this water to the point.
     */
    public double distanceKm(double toLat, double toLng) {
        return distanceKm(lat, lng, toLat, toLng);
    }

    /**
     * Great-circle distance in kilometres between two points.
     */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /**
     * Whether the water lies in the area; a west edge east of the east edge means the area spans
     * the antimeridian.
     */
    public boolean isInside(double latMin, double latMax, double lngWest, double lngEast) {
        if (lat < latMin || lat > latMax) {
            return false;
        }
        if (lngWest <= lngEast) {
            return lng >= lngWest && lng <= lngEast;
        }
        return lng >= lngWest || lng <= lngEast;
    }
}
