/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): methods that log fishing trips, catches and
 * moments with their photos, and the lookups the log screens make (waters nearby, weather, records, recent
 * baits).
 */
package com.zenretia.stubs.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.xmlrpc.XmlRpcException;

/**
 * searchLocation, startFishingTrip, changeFishingTripData, pausFishingTripData, stopFishingTrip,
 * getWeather, getWeatherByDate, addCatch, uploadCatchImage, updateCatch, removeCatchImage,
 * getPersonalBest, getKingOfTheWater, addMoment, uploadMomentImage, getRecentBaits. A new water
 * (the form of the log screens) comes in as a "fishingwater" map without an id inside the values
 * of startFishingTrip, addCatch or addMoment, and is added then.
 */
public class LogArea {
    /** searchLocation lists the waters within this distance, nearest first, at most SEARCH_MAX. */
    static final double SEARCH_RADIUS_KM = 50;
    static final int SEARCH_MAX = 20;
    static final int RECENT_BAITS_MAX = 10;
    /** A new water this close to a known water of the same name is that water. */
    private static final double SAME_WATER_KM = 1;

    /** Form values a trip keeps in members of its own or not at all; it keeps every other form value. */
    private static final Set<String> TRIP_MEMBERS = new HashSet<>(Arrays.asList("Location", "mfmMap", "mfmDate", "mfmTime",
            "description", "photos"));
    /** Catch-structure values a catch keeps in members of its own; it keeps the others as they came. */
    private static final Set<String> CATCH_MEMBERS = new HashSet<>(Arrays.asList("mfmMap", "mfmDate", "mfmTime", "mfmFish",
            "mfmMethod", "mfmBait", "mfmWeight", "mfmLength", "mfmCnr", "description", "photos"));

    private final Store store;
    private final ExploreArea explore;
    private final BaitsArea baits;
    private int nextImage = 1;

    public LogArea(Store store) {
        this.store = store;
        this.explore = new ExploreArea(store);
        this.baits = new BaitsArea(store);
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("searchLocation", this::searchLocation);
        dispatcher.add("startFishingTrip", this::startFishingTrip);
        dispatcher.add("changeFishingTripData", this::changeFishingTripData);
        dispatcher.add("pausFishingTripData", this::pausFishingTripData);
        dispatcher.add("stopFishingTrip", this::stopFishingTrip);
        dispatcher.add("getWeather", this::getWeather);
        dispatcher.add("getWeatherByDate", this::getWeatherByDate);
        dispatcher.add("addCatch", this::addCatch);
        dispatcher.add("uploadCatchImage", this::uploadCatchImage);
        dispatcher.add("updateCatch", this::updateCatch);
        dispatcher.add("removeCatchImage", this::removeCatchImage);
        dispatcher.add("getPersonalBest", this::getPersonalBest);
        dispatcher.add("getKingOfTheWater", this::getKingOfTheWater);
        dispatcher.add("addMoment", this::addMoment);
        dispatcher.add("uploadMomentImage", this::uploadMomentImage);
        dispatcher.add("getRecentBaits", this::getRecentBaits);
    }

    // ---- Waters ---------------------------------------------------------------------------------

    /**
     * [u, p, {lat, lng}] → the waters within SEARCH_RADIUS_KM, nearest first, as the explorer
     * lists them plus distance ("350 m", "2.4 km").
     */
    private Object searchLocation(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Map<String, Object> point = params.map(2);
        double lat = Dispatcher.Params.toDouble(point.get("lat"));
        double lng = Dispatcher.Params.toDouble(point.get("lng"));

        List<FishingWater> near = new ArrayList<>();
        for (FishingWater water : store.fishingWaters.values()) {
            if (water.distanceKm(lat, lng) <= SEARCH_RADIUS_KM) {
                near.add(water);
            }
        }
        near.sort(Comparator.comparingDouble(water -> water.distanceKm(lat, lng)));

        List<Object> reply = new ArrayList<>();
        for (FishingWater water : near.subList(0, Math.min(SEARCH_MAX, near.size()))) {
            Map<String, Object> item = explore.explorerWater(water, user);
            double km = water.distanceKm(lat, lng);
            item.put("distance", km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.US, "%.1f km", km));
            reply.add(item);
        }
        return reply;
    }

    /**
     * The water the values name: fishing_water_id, else the id of the fishingwater map. A map
     * without a known id is a new water (name, mfmWaterType, lat, lng), added unless a water of
     * that name lies within SAME_WATER_KM. 0 when the values name no water.
     */
    private int waterOf(Map<String, Object> values, User user) {
        int id = intValue(values.get("fishing_water_id"));
        Object map = values.get("fishingwater");
        if (store.fishingWaters.containsKey(id) || !(map instanceof Map)) {
            return store.fishingWaters.containsKey(id) ? id : 0;
        }
        Map<?, ?> water = (Map<?, ?>) map;
        id = intValue(water.get("id"));
        String name = text(water.get("name"));
        Double lat = number(water.get("lat"));
        Double lng = number(water.get("lng"));
        if (store.fishingWaters.containsKey(id) || name.isEmpty() || lat == null || lng == null) {
            return store.fishingWaters.containsKey(id) ? id : 0;
        }
        int nextId = 1;
        for (FishingWater known : store.fishingWaters.values()) {
            if (known.name.equalsIgnoreCase(name) && known.distanceKm(lat, lng) <= SAME_WATER_KM) {
                return known.id;
            }
            nextId = Math.max(nextId, known.id + 1);
        }
        FishingWater added = new FishingWater(nextId);
        added.name = name;
        added.region = "";
        added.country = user.country;
        added.lat = lat;
        added.lng = lng;
        added.waterType = intValue(water.get("mfmWaterType"));
        store.fishingWaters.put(added.id, added);
        return added.id;
    }

    // ---- Fishing trips --------------------------------------------------------------------------

    /**
     * [u, p, values] → {fishingtripId} of the new running trip at the values' water (Location, the
     * water's name, is required), or {errors}.
     */
    private Object startFishingTrip(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Map<String, Object> values = params.map(2);
        if (text(values.get("Location")).isEmpty()) {
            return errors("Location", "Choose the fishing water of the trip.");
        }

        FishingTrip trip = store.content.newTrip();
        trip.ownerId = user.id;
        trip.waterId = waterOf(values, user);
        trip.location = text(values.get("Location"));
        trip.start = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        apply(trip, values, trip.start);
        trip.events.add(new FishingTrip.Event("started", trip.start, new LinkedHashMap<>(trip.values)));
        FishingWater water = store.fishingWaters.get(trip.waterId);
        if (water != null) {
            water.ongoingTripUserIds.add(user.id);
        }
        ContentStore.countActivity(store, trip.waterId, 1);

        Map<String, Object> reply = new HashMap<>();
        reply.put("fishingtripId", trip.id);
        return reply;
    }

    /**
     * [u, p, tripId, {changes…, From: "yyyy-MM-dd HH:mm"}] → {} once the changes are kept (a
     * paused trip continues then), or {errors}.
     */
    private Object changeFishingTripData(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        FishingTrip trip = ownTrip(user, params.get(2));
        if (trip == null || !trip.isOngoing()) {
            return errors("fishingtripId", trip == null ? "Unknown fishing trip." : "The fishing trip has ended.");
        }
        Map<String, Object> data = params.map(3);
        LocalDateTime at = dateTime(data.get("From"));
        apply(trip, data, at);
        if (trip.status == FishingTrip.Status.PAUSED) {
            trip.status = FishingTrip.Status.RUNNING;
            trip.events.add(new FishingTrip.Event("continued", at, copy(data)));
        } else {
            trip.events.add(new FishingTrip.Event("changed", at, copy(data)));
        }
        return new HashMap<String, Object>();
    }

    /** [u, p, tripId, {changes…, From}] → {} once the running trip is paused, or {errors}. */
    private Object pausFishingTripData(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        FishingTrip trip = ownTrip(user, params.get(2));
        if (trip == null || trip.status != FishingTrip.Status.RUNNING) {
            return errors("fishingtripId", trip == null ? "Unknown fishing trip." : "The fishing trip is not running.");
        }
        Map<String, Object> data = params.map(3);
        LocalDateTime at = dateTime(data.get("From"));
        apply(trip, data, at);
        trip.status = FishingTrip.Status.PAUSED;
        trip.events.add(new FishingTrip.Event("paused", at, copy(data)));
        return new HashMap<String, Object>();
    }

    /**
     * [u, p, tripId, {changes…, mfmDate, mfmTimeTo}] → {} once the trip is stopped at that time
     * (not before its start), or {errors}.
     */
    private Object stopFishingTrip(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        FishingTrip trip = ownTrip(user, params.get(2));
        if (trip == null || !trip.isOngoing()) {
            return errors("fishingtripId", trip == null ? "Unknown fishing trip." : "The fishing trip has ended.");
        }
        Map<String, Object> data = params.map(3);
        LocalDateTime stop = dateTime(data.get("mfmDate"), data.get("mfmTimeTo"));
        trip.stop = stop.isBefore(trip.start) ? trip.start : stop;
        apply(trip, data, trip.stop);
        trip.status = FishingTrip.Status.STOPPED;
        trip.events.add(new FishingTrip.Event("stopped", trip.stop, copy(data)));
        FishingWater water = store.fishingWaters.get(trip.waterId);
        if (water != null) {
            water.ongoingTripUserIds.remove(Integer.valueOf(trip.ownerId));
        }
        return new HashMap<String, Object>();
    }

    /**
     * The trip a catch or moment is logged on (tripId 0: none, null); an id that is not one of the
     * user's trips is an error.
     */
    private FishingTrip loggedOn(User user, int tripId, Map<String, String> errors) {
        FishingTrip trip = tripId > 0 ? ownTrip(user, tripId) : null;
        if (tripId > 0 && trip == null) {
            errors.put("fishingtripId", "Unknown fishing trip.");
        }
        return trip;
    }

    /** The water the values name (see waterOf), else the trip's; 0 for none. */
    private int waterOf(Map<String, Object> values, User user, FishingTrip trip) {
        int waterId = waterOf(values, user);
        return waterId > 0 || trip == null ? waterId : trip.waterId;
    }

    /** The user's trip with the id (number or numeric string), or null. */
    private FishingTrip ownTrip(User user, Object id) {
        FishingTrip trip = store.content.trips.get(intValue(id));
        return trip != null && trip.ownerId == user.id ? trip : null;
    }

    /** Keeps trip values: privacy flags, a position (mfmLat, mfmLng) at the time, and the form values. */
    private void apply(FishingTrip trip, Map<String, Object> data, LocalDateTime at) {
        if (data.containsKey("privateLocation")) {
            trip.privateLocation = flag(data.get("privateLocation"));
        }
        if (data.containsKey("privatePosition")) {
            trip.privatePosition = flag(data.get("privatePosition"));
        }
        Double lat = number(data.get("mfmLat"));
        Double lng = number(data.get("mfmLng"));
        if (lat != null && lng != null) {
            trip.positions.add(new FishingTrip.Position(lat, lng, at));
        }
        for (Map.Entry<String, Object> value : data.entrySet()) {
            String key = value.getKey();
            if (store.fields.containsKey(key) && !TRIP_MEMBERS.contains(key)) {
                trip.values.put(key, value.getValue());
            }
        }
    }

    // ---- Weather --------------------------------------------------------------------------------

    /** [u, p, lat, lng] → the reference weather there this month (catch-structure keys). */
    private Object getWeather(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        params.number(3);
        return store.weather.at(params.number(2), LocalDate.now().getMonthValue());
    }

    /** [u, p, lat, lng, "yyyy-MM-dd", "HH:mm"] → the reference weather there in that month. */
    private Object getWeatherByDate(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        params.number(3);
        try {
            return store.weather.at(params.number(2), LocalDate.parse(params.string(4)).getMonthValue());
        } catch (DateTimeParseException | NullPointerException e) {
            throw new XmlRpcException(400, "Not a date: " + params.string(4));
        }
    }

    // ---- Catches --------------------------------------------------------------------------------

    /**
     * [u, p, tripId (0 = none), values] → the new catch's id (Integer), or {errors} (the species is
     * required; a trip must be the user's). The water: fishing_water_id, the fishingwater map, or
     * the trip's.
     */
    private Object addCatch(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        int tripId = params.integer(2);
        Map<String, Object> values = params.map(3);
        Map<String, String> errors = new LinkedHashMap<>();
        FishingTrip trip = loggedOn(user, tripId, errors);
        if (!store.fish.containsKey(intValue(values.get("mfmFish")))) {
            errors.put("mfmFish", "Choose the species of the catch.");
        }
        if (!errors.isEmpty()) {
            return errors(errors);
        }

        Catch c = store.content.newCatch();
        c.ownerId = user.id;
        c.tripId = trip != null ? trip.id : 0;
        c.waterId = waterOf(values, user, trip);
        setValues(c, values);
        ContentStore.countActivity(store, c.waterId, 1);
        return c.id;
    }

    /**
     * [u, p, catchId, values] (every row of the catch's details, edited) → true once the user's
     * catch holds the values, or {errors} (the species is required).
     */
    private Object updateCatch(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Catch c = store.content.catches.get(params.integer(2));
        Map<String, Object> values = params.map(3);
        if (c == null || c.ownerId != user.id) {
            return errors("catchId", "Unknown catch.");
        }
        if (!store.fish.containsKey(intValue(values.get("mfmFish")))) {
            return errors("mfmFish", "Choose the species of the catch.");
        }
        setValues(c, values);
        return Boolean.TRUE;
    }

    private void setValues(Catch c, Map<String, Object> values) {
        c.fishId = intValue(values.get("mfmFish"));
        c.baitId = intValue(values.get("mfmBait"));
        c.method = text(values.get("mfmMethod")).isEmpty() ? null : text(values.get("mfmMethod"));
        c.weight = number(values.get("mfmWeight"));
        c.length = number(values.get("mfmLength"));
        c.dateTime = dateTime(values.get("mfmDate"), values.get("mfmTime"));
        c.lat = number(values.get("mfmLat"));
        c.lng = number(values.get("mfmLng"));
        c.description = text(values.get("description"));
        c.released = flag(values.get("mfmCnr"));
        c.privatePosition = flag(values.get("privatePosition"));
        c.values.clear();
        for (Store.StructureHeader header : store.structures.get("getCatchStructure")) {
            for (String key : header.fieldKeys) {
                if (!CATCH_MEMBERS.contains(key) && values.get(key) != null && !text(values.get(key)).isEmpty()) {
                    c.values.put(key, values.get(key));
                }
            }
        }
    }

    /** [u, p, catchId, JPEG bytes, size] → the image name once the photo is added to the user's catch. */
    private Object uploadCatchImage(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Catch c = store.content.catches.get(params.integer(2));
        if (c == null || c.ownerId != user.id) {
            throw new XmlRpcException(404, "Unknown catch " + params.string(2));
        }
        return addImage("catch", "c" + c.id, c.photos, params);
    }

    /** [u, p, image name] → true once the photo is gone from the user's catch; false for another's or an unknown one. */
    private Object removeCatchImage(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        String name = params.string(2);
        for (Catch c : store.content.catches.values()) {
            if (c.ownerId == user.id && c.photos.remove(name)) {
                store.images.remove("catch/" + name);
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /** [u, p, fishId] → {id, weight} of the user's heaviest catch of the species; {} for none. */
    private Object getPersonalBest(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        int fishId = params.integer(2);
        return heaviest(c -> c.ownerId == user.id && c.fishId == fishId);
    }

    /** [u, p, fishId, fishingWaterId] → {id, weight} of the heaviest catch of the species at the water; {} for none. */
    private Object getKingOfTheWater(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        int fishId = params.integer(2);
        int waterId = params.integer(3);
        return heaviest(c -> c.waterId == waterId && c.fishId == fishId);
    }

    private Map<String, Object> heaviest(java.util.function.Predicate<Catch> which) {
        Catch best = null;
        for (Catch c : store.content.catches.values()) {
            if (c.weight != null && which.test(c) && (best == null || c.weight > best.weight)) {
                best = c;
            }
        }
        Map<String, Object> reply = new HashMap<>();
        if (best != null) {
            reply.put("id", best.id);
            reply.put("weight", best.weight);
        }
        return reply;
    }

    // ---- Moments --------------------------------------------------------------------------------

    /**
     * [u, p, tripId (0 = none), values] → the new moment's id (Integer), or {errors} (a description
     * is required; a trip must be the user's). The water: the fishingwater map, or the trip's.
     */
    private Object addMoment(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        int tripId = params.integer(2);
        Map<String, Object> values = params.map(3);
        Map<String, String> errors = new LinkedHashMap<>();
        FishingTrip trip = loggedOn(user, tripId, errors);
        if (text(values.get("description")).isEmpty()) {
            errors.put("description", "Write a few words about the moment.");
        }
        if (!errors.isEmpty()) {
            return errors(errors);
        }

        Moment moment = store.content.newMoment();
        moment.ownerId = user.id;
        moment.tripId = trip != null ? trip.id : 0;
        moment.waterId = waterOf(values, user, trip);
        moment.dateTime = dateTime(values.get("date"), values.get("time"));
        moment.description = text(values.get("description"));
        moment.lat = number(values.get("mfmLat"));
        moment.lng = number(values.get("mfmLng"));
        moment.privatePosition = flag(values.get("privatePosition"));
        moment.privateLocation = flag(values.get("privateLocation"));
        ContentStore.countActivity(store, moment.waterId, 1);
        return moment.id;
    }

    /** [u, p, momentId, JPEG bytes, size] → the image name once the photo is added to the user's moment. */
    private Object uploadMomentImage(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Moment moment = store.content.moments.get(params.integer(2));
        if (moment == null || moment.ownerId != user.id) {
            throw new XmlRpcException(404, "Unknown moment " + params.string(2));
        }
        return addImage("moment", "m" + moment.id, moment.photos, params);
    }

    /**
     * Keeps the uploaded image under a new name (the prefix, a number, ".jpg") as an image of the
     * kind, adds the name to the photos and returns it.
     */
    private String addImage(String kind, String prefix, List<String> photos, Dispatcher.Params params) throws XmlRpcException {
        String name = prefix + "-" + nextImage++ + ".jpg";
        store.images.put(kind + "/" + name, image(params));
        photos.add(name);
        return name;
    }

    /** The uploaded image (param 3, base64) whose size param 4 states. */
    private static byte[] image(Dispatcher.Params params) throws XmlRpcException {
        if (!(params.get(3) instanceof byte[]) || ((byte[]) params.get(3)).length != params.integer(4)) {
            throw new XmlRpcException(400, "The photo must be base64 of the stated size");
        }
        return (byte[]) params.get(3);
    }

    // ---- Baits ----------------------------------------------------------------------------------

    /**
     * [u, p, userId] → the baits the user logged last (catches and trips, newest first, each once,
     * at most RECENT_BAITS_MAX) as the baitbox lists them.
     */
    private Object getRecentBaits(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        int userId = params.integer(2);
        Map<Integer, LocalDateTime> lastUsed = new HashMap<>();
        for (Catch c : store.content.catches.values()) {
            if (c.ownerId == userId && c.baitId > 0) {
                lastUsed.merge(c.baitId, c.dateTime, (a, b) -> a.isAfter(b) ? a : b);
            }
        }
        for (FishingTrip trip : store.content.trips.values()) {
            int baitId = intValue(trip.values.get("mfmBait"));
            if (trip.ownerId == userId && baitId > 0) {
                lastUsed.merge(baitId, trip.start, (a, b) -> a.isAfter(b) ? a : b);
            }
        }
        List<Integer> recent = new ArrayList<>(lastUsed.keySet());
        recent.sort(Comparator.comparing((Integer id) -> lastUsed.get(id)).reversed());
        List<Object> reply = new ArrayList<>();
        for (Integer baitId : recent.subList(0, Math.min(RECENT_BAITS_MAX, recent.size()))) {
            BaitCatalog.Product product = store.baits.products.get(baitId);
            if (product != null) {
                reply.add(baits.baitboxProduct(product));
            }
        }
        return reply;
    }

    // ---- Values ---------------------------------------------------------------------------------

    private static Map<String, Object> errors(String field, String message) {
        Map<String, String> errors = new LinkedHashMap<>();
        errors.put(field, message);
        return errors(errors);
    }

    /** The errors reply: {errors: {field: message}}. */
    private static Map<String, Object> errors(Map<String, String> errors) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("errors", errors);
        return reply;
    }

    private static Map<String, Object> copy(Map<String, Object> data) {
        return new LinkedHashMap<>(data);
    }

    private static String text(Object value) {
        return value != null ? value.toString().trim() : "";
    }

    /** A whole number from a number or numeric text; 0 for none. */
    private static int intValue(Object value) {
        Double number = number(value);
        return number != null ? number.intValue() : 0;
    }

    /** A number from a number or numeric text; null for none. */
    private static Double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return text(value).isEmpty() ? null : Double.valueOf(text(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 1, "1" and true are set. */
    private static boolean flag(Object value) {
        return "1".equals(text(value)) || "true".equalsIgnoreCase(text(value));
    }

    /** "yyyy-MM-dd HH:mm", else now (to the minute). */
    private static LocalDateTime dateTime(Object dateAndTime) {
        String[] parts = text(dateAndTime).split(" ");
        return dateTime(parts[0], parts.length > 1 ? parts[1] : null);
    }

    /** "yyyy-MM-dd" and "HH:mm", else now (to the minute). */
    private static LocalDateTime dateTime(Object date, Object time) {
        try {
            return LocalDate.parse(text(date)).atTime(LocalTime.parse(text(time), ContentStore.TIME));
        } catch (DateTimeParseException e) {
            return LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        }
    }
}
