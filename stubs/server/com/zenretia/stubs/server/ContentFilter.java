/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the catch filter the app sends with
 * getCatches, getFishingTrips and the analyzer methods.
 */
package com.zenretia.stubs.server;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Decides whether a catch matches a filter map (the values FilterActivity sends and the preset
 * filters of the lists). Every key narrows the result:
 * <ul>
 * <li>ids (lists, arrays, one number or numeric string): mfmFish, mfmBait, mfmBaitCategories, brand,
 * productgroup (of the catch's bait), owner and following (the catch's owner), fishing_water_id,
 * trip;</li>
 * <li>list fields (item keys): mfmMethod, mfmWaterType (the water's type unless the catch has its
 * own), and any other key against the catch's structure values;</li>
 * <li>ranges {min, max} (a side left out is open): mfmWeight, mfmLength, lat, lng and structure
 * values;</li>
 * <li>texts: a date ("yyyy-MM-dd", keys with "Date") matches catches of that day, a time ("HH:mm",
 * keys with "Time") catches in that hour, Location catches at a water whose name contains it, other
 * texts the structure value.</li>
 * </ul>
 * A catch without the value a key asks about does not match.
 */
public class ContentFilter {
    private final Store store;
    private final Map<String, Object> filter;

    public ContentFilter(Store store, Map<String, Object> filter) {
        this.store = store;
        this.filter = filter;
    }

    public boolean matches(Catch c) throws XmlRpcException {
        for (Map.Entry<String, Object> entry : filter.entrySet()) {
            if (!matches(c, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the trip matches: for each key, its own value (owner, water, date, trip values) or
     * one of its catches matches.
     */
    public boolean matches(FishingTrip trip) throws XmlRpcException {
        List<Catch> catches = store.content.catchesOfTrip(trip.id);
        for (Map.Entry<String, Object> entry : filter.entrySet()) {
            if (!matchesTripItself(trip, entry.getKey(), entry.getValue())) {
                boolean anyCatch = false;
                for (Catch c : catches) {
                    anyCatch |= matches(c, entry.getKey(), entry.getValue());
                }
                if (!anyCatch) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean matchesTripItself(FishingTrip trip, String key, Object value) throws XmlRpcException {
        switch (key) {
            case "owner":
            case "following":
                return ids(value).contains(trip.ownerId);
            case "fishing_water_id":
                return ids(value).contains(trip.waterId);
            case "mfmDateSpan":
            case "mfmDate":
                return trip.start.toLocalDate().toString().equals(String.valueOf(value));
            case "mfmWaterType": {
                FishingWater water = store.fishingWaters.get(trip.waterId);
                Object type = trip.values.containsKey(key) ? trip.values.get(key) : water != null ? water.waterType : null;
                return type != null && keys(value).contains(type.toString());
            }
            default:
                Object own = trip.values.get(key);
                return own != null && !(own instanceof Map) && matchesValue(key, own, value);
        }
    }

    private boolean matches(Catch c, String key, Object value) throws XmlRpcException {
        BaitCatalog.Product bait = store.baits.products.get(c.baitId);
        switch (key) {
            case "mfmFish":
                return ids(value).contains(c.fishId);
            case "mfmBait":
                return ids(value).contains(c.baitId);
            case "mfmBaitCategories":
                return bait != null && ids(value).contains(store.baits.groupOf(bait).categoryId);
            case "brand":
                return bait != null && ids(value).contains(store.baits.brandOf(bait).id);
            case "productgroup":
                return bait != null && ids(value).contains(bait.groupId);
            case "owner":
            case "following":
                return ids(value).contains(c.ownerId);
            case "fishing_water_id":
                return ids(value).contains(c.waterId);
            case "trip":
                return ids(value).contains(c.tripId);
            case "mfmMethod":
                return c.method != null && keys(value).contains(c.method);
            case "mfmWeight":
                return c.weight != null && inRange(c.weight, value);
            case "mfmLength":
                return c.length != null && inRange(c.length, value);
            case "lat":
                return c.lat != null && inRange(c.lat, value);
            case "lng":
                return c.lng != null && inRange(c.lng, value);
            case "Location": {
                FishingWater water = store.fishingWaters.get(c.waterId);
                return water != null && water.name.toLowerCase().contains(String.valueOf(value).toLowerCase());
            }
            case "mfmWaterType": {
                FishingWater water = store.fishingWaters.get(c.waterId);
                Object type = c.values.containsKey(key) ? c.values.get(key) : water != null ? water.waterType : null;
                return type != null && keys(value).contains(type.toString());
            }
            default:
                if (key.contains("Date")) {
                    return c.date().equals(String.valueOf(value));
                }
                if (key.contains("Time") && !(value instanceof Map)) {
                    return c.dateTime.getHour() == LocalTime.parse(String.valueOf(value)).getHour();
                }
                Object own = c.values.get(key);
                return own != null && matchesValue(key, own, value);
        }
    }

    /** A structure value against a filter value: list of keys, range, or equal text. */
    private boolean matchesValue(String key, Object own, Object value) throws XmlRpcException {
        if (value instanceof Map) {
            return inRange(Dispatcher.Params.toDouble(own), value);
        }
        if (value instanceof Object[] || value instanceof Collection) {
            return keys(value).contains(own.toString());
        }
        return own.toString().equalsIgnoreCase(String.valueOf(value));
    }

    private static boolean inRange(double number, Object range) throws XmlRpcException {
        if (!(range instanceof Map)) {
            return false;
        }
        Object min = ((Map<?, ?>) range).get("min");
        Object max = ((Map<?, ?>) range).get("max");
        return (min == null || number >= Dispatcher.Params.toDouble(min)) && (max == null || number <= Dispatcher.Params.toDouble(max));
    }

    /** The ids of a list, array, number or numeric string. */
    public static List<Integer> ids(Object value) throws XmlRpcException {
        List<Integer> ids = new ArrayList<>();
        for (String key : keys(value)) {
            ids.add(Dispatcher.Params.toInt(key));
        }
        return ids;
    }

    /** The items of a list or array (or the one value) as texts. */
    public static List<String> keys(Object value) {
        Collection<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value)
                : value instanceof Collection ? (Collection<?>) value : Arrays.asList(value);
        List<String> keys = new ArrayList<>();
        for (Object item : items) {
            if (item != null) {
                keys.add(item.toString().trim());
            }
        }
        return keys;
    }
}
