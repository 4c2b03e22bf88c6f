/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): explorer and fishing-water methods.
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * explorer, followFishingwatersAroundPoint.
 */
public class ExploreArea {
    /** Source of the follows made by followFishingwatersAroundPoint. */
    public static final String SOURCE_AROUND_POINT = "around_point";

    private final Store store;

    public ExploreArea(Store store) {
        this.store = store;
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("explorer", this::explorer);
        dispatcher.add("followFishingwatersAroundPoint", this::followFishingwatersAroundPoint);
    }

    /**
     * [u, p, {lat: {min, max}, lng: {min, max}}] → {fishingwaters: [water]} with the waters in the
     * area (all waters when the filter has no area).
     */
    private Object explorer(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Map<String, Object> filter = params.map(2);
        Object lat = filter.get("lat");
        Object lng = filter.get("lng");

        List<Object> waters = new ArrayList<>();
        for (FishingWater water : store.fishingWaters.values()) {
            if (lat instanceof Map && lng instanceof Map) {
                Map<?, ?> latRange = (Map<?, ?>) lat;
                Map<?, ?> lngRange = (Map<?, ?>) lng;
                if (!water.isInside(Dispatcher.Params.toDouble(latRange.get("min")), Dispatcher.Params.toDouble(latRange.get("max")),
                        Dispatcher.Params.toDouble(lngRange.get("min")), Dispatcher.Params.toDouble(lngRange.get("max")))) {
                    continue;
                }
            }
            waters.add(explorerWater(water, user));
        }

        Map<String, Object> reply = new HashMap<>();
        reply.put("fishingwaters", waters);
        return reply;
    }

    /**
     * [u, p, {lat, lng}, radiusKm] → the number of waters within the radius; each of them is
     * followed afterwards (waters already followed keep how they were followed).
     */
    private Object followFishingwatersAroundPoint(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Map<String, Object> point = params.map(2);
        double lat = Dispatcher.Params.toDouble(point.get("lat"));
        double lng = Dispatcher.Params.toDouble(point.get("lng"));
        double radiusKm = params.number(3);

        int count = 0;
        for (FishingWater water : store.fishingWaters.values()) {
            if (water.distanceKm(lat, lng) <= radiusKm) {
                if (!user.followedWaters.containsKey(water.id)) {
                    user.followedWaters.put(water.id, SOURCE_AROUND_POINT);
                }
                count++;
            }
        }
        return count;
    }

    /**
     * A water as the explorer map shows it: id, name, lat, lng, mfmWaterType, activity_counter,
     * followed (by the user), empty (no catches), ongoing_trips_avatars (the owners of the ongoing
     * trips there; trips whose location is private to someone else left out).
     */
    public Map<String, Object> explorerWater(FishingWater water, User user) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", water.id);
        item.put("name", water.name);
        item.put("lat", water.lat);
        item.put("lng", water.lng);
        item.put("mfmWaterType", water.waterType);
        item.put("activity_counter", water.activityCounter);
        item.put("followed", user.followedWaters.containsKey(water.id));
        boolean empty = true;
        for (Catch c : store.content.catches.values()) {
            empty &= c.waterId != water.id;
        }
        item.put("empty", empty);
        List<Object> avatars = new ArrayList<>();
        for (FishingTrip trip : store.content.trips.values()) {
            if (trip.waterId == water.id && trip.isOngoing() && (!trip.privateLocation || trip.ownerId == user.id)) {
                avatars.add(store.avatarThumbUrl(trip.ownerId));
            }
        }
        item.put("ongoing_trips_avatars", avatars);
        return item;
    }
}
