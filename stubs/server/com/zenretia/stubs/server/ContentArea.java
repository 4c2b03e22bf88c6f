/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): methods that read and delete catches,
 * fishing trips and moments.
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xmlrpc.XmlRpcException;

/**
 * getCatch, getCatches, deleteCatch, getFishingTrips, getFishingTrip, deleteFishingTrip,
 * getMoment, deleteMoment, getMoments, getFishingwaterMoments.
 */
public class ContentArea {
    /** Page size of the moment lists (the app sends none). */
    static final int MOMENTS_PAGE = 24;

    private static final Pattern NUMBER = Pattern.compile("^\\s*(-?\\d+(?:\\.\\d+)?)");

    private final Store store;
    private final ContentReplies replies;

    public ContentArea(Store store) {
        this.store = store;
        this.replies = new ContentReplies(store);
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("getCatch", this::getCatch);
        dispatcher.add("getCatches", this::getCatches);
        dispatcher.add("deleteCatch", this::deleteCatch);
        dispatcher.add("getFishingTrips", this::getFishingTrips);
        dispatcher.add("getFishingTrip", this::getFishingTrip);
        dispatcher.add("deleteFishingTrip", this::deleteFishingTrip);
        dispatcher.add("getMoment", this::getMoment);
        dispatcher.add("deleteMoment", this::deleteMoment);
        dispatcher.add("getMoments", this::getMoments);
        dispatcher.add("getFishingwaterMoments", this::getFishingwaterMoments);
    }

    /** [u, p, catchId] → the catch's detail sections, or {} for an unknown catch. */
    private Object getCatch(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Catch c = store.content.catches.get(params.integer(2));
        return c != null ? replies.catchDetails(c, user) : new HashMap<String, Object>();
    }

    /**
     * [u, p, filter, type, order, "DESC", count, cursor, "from"|"to"] → a page of catch list items:
     * "from" = the next count items after the cursor in descending order, "to" = the count items
     * just before it, also descending. Type images: catches with photos; map: catches with a
     * position the user may see; records: the best catch (weight, then length) of each owner and
     * species.
     */
    private Object getCatches(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        ContentFilter filter = new ContentFilter(store, params.map(2));
        String type = params.string(3);
        String order = params.string(4);

        List<Catch> found = new ArrayList<>();
        for (Catch c : store.content.catches.values()) {
            if ("images".equals(type) && c.photos.isEmpty()
                    || "map".equals(type) && (c.lat == null || c.lng == null || c.privatePosition && c.ownerId != user.id)
                    || "records".equals(type) && !isRecord(c)) {
                continue;
            }
            if (filter.matches(c)) {
                found.add(c);
            }
        }

        List<Object> page = new ArrayList<>();
        if ("weight".equals(order) || "length".equals(order)) {
            Function<Catch, Double> size = "weight".equals(order) ? c -> orMinus(c.weight) : c -> orMinus(c.length);
            found.sort(Comparator.comparing(size).thenComparing(c -> c.dateTime).thenComparing(c -> c.id).reversed());
            double cursor = leadingNumber(params.string(7));
            for (Catch c : page(found, c -> Double.compare(size.apply(c), cursor), params.integer(6), params.string(8))) {
                page.add(replies.catchItem(c, type));
            }
        } else {
            found.sort(Comparator.comparing((Catch c) -> c.dateTime).thenComparing(c -> c.id).reversed());
            String cursor = params.string(7);
            for (Catch c : page(found, c -> (c.date() + " " + c.time()).compareTo(cursor), params.integer(6), params.string(8))) {
                page.add(replies.catchItem(c, type));
            }
        }
        return page;
    }

    /** Whether no other catch of the same owner and species is heavier (then longer; ties: the earlier id). */
    private boolean isRecord(Catch c) {
        if (c.fishId == 0 || (c.weight == null && c.length == null)) {
            return false;
        }
        Comparator<Catch> better = Comparator.comparing((Catch x) -> orMinus(x.weight)).thenComparing(x -> orMinus(x.length))
                .thenComparing(x -> -x.id);
        for (Catch other : store.content.catches.values()) {
            if (other != c && other.ownerId == c.ownerId && other.fishId == c.fishId && better.compare(other, c) > 0) {
                return false;
            }
        }
        return true;
    }

    /** [u, p, catchId] → true once the user's catch is deleted; false for someone else's or an unknown one. */
    private Object deleteCatch(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Catch c = store.content.catches.get(params.integer(2));
        if (c == null || c.ownerId != user.id) {
            return Boolean.FALSE;
        }
        store.content.deleteCatch(store, c);
        return Boolean.TRUE;
    }

    /**
     * [u, p, filter, "list", order, "DESC", count, cursor, "from"|"to"] → a page of trip list items
     * by start, paged as getCatches; the filter is the catch filter (a trip matches a key by its own
     * values or by one of its catches).
     */
    private Object getFishingTrips(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        ContentFilter filter = new ContentFilter(store, params.map(2));
        List<FishingTrip> found = new ArrayList<>();
        for (FishingTrip trip : store.content.trips.values()) {
            if (filter.matches(trip)) {
                found.add(trip);
            }
        }
        found.sort(Comparator.comparing((FishingTrip t) -> t.start).thenComparing(t -> t.id).reversed());
        String cursor = params.string(7);
        List<Object> page = new ArrayList<>();
        for (FishingTrip trip : page(found, t -> ContentStore.DATE_TIME.format(t.start).compareTo(cursor), params.integer(6), params.string(8))) {
            page.add(replies.tripItem(trip));
        }
        return page;
    }

    /** [u, p, tripId] → the trip's detail sections, or {} for an unknown trip. */
    private Object getFishingTrip(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        FishingTrip trip = store.content.trips.get(params.integer(2));
        return trip != null ? replies.tripDetails(trip, user) : new HashMap<String, Object>();
    }

    /**
     * [u, p, tripId] → true once the user's trip is deleted with its catches and moments; false for
     * someone else's or an unknown one.
     */
    private Object deleteFishingTrip(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        FishingTrip trip = store.content.trips.get(params.integer(2));
        if (trip == null || trip.ownerId != user.id) {
            return Boolean.FALSE;
        }
        store.content.deleteTrip(store, trip);
        return Boolean.TRUE;
    }

    /** [u, p, momentId] → the moment's detail sections, or {} for an unknown moment. */
    private Object getMoment(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Moment moment = store.content.moments.get(params.integer(2));
        return moment != null ? replies.momentDetails(moment, user) : new HashMap<String, Object>();
    }

    /** [u, p, momentId] → true once the user's moment is deleted; false for someone else's or an unknown one. */
    private Object deleteMoment(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Moment moment = store.content.moments.get(params.integer(2));
        if (moment == null || moment.ownerId != user.id) {
            return Boolean.FALSE;
        }
        store.content.deleteMoment(store, moment);
        return Boolean.TRUE;
    }

    /** [u, p, tripId, cursor, "to"] → the trip's moments before the cursor, newest first. */
    private Object getMoments(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        int tripId = params.integer(2);
        return moments(m -> m.tripId == tripId, params.string(3));
    }

    /**
     * [u, p, fishingWaterId, cursor, "to"] → the water's moments before the cursor, newest first
     * (moments whose location is private to someone else left out).
     */
    private Object getFishingwaterMoments(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        int waterId = params.integer(2);
        return moments(m -> m.waterId == waterId && (!m.privateLocation || m.ownerId == user.id), params.string(3));
    }

    private List<Object> moments(java.util.function.Predicate<Moment> which, String cursor) {
        List<Moment> found = new ArrayList<>();
        for (Moment moment : store.content.moments.values()) {
            if (which.test(moment)) {
                found.add(moment);
            }
        }
        found.sort(Comparator.comparing((Moment m) -> m.dateTime).thenComparing(m -> m.id).reversed());
        List<Object> page = new ArrayList<>();
        for (Moment moment : page(found, m -> (m.date() + " " + m.time()).compareTo(cursor), MOMENTS_PAGE, "from")) {
            page.add(replies.momentItem(moment));
        }
        return page;
    }

    /**
     * One page of a list sorted in descending order; vsCursor compares an item with the cursor.
     * "from": the first count items below the cursor; "to": the count items just above it (still
     * descending).
     */
    static <T> List<T> page(List<T> sortedDescending, Function<T, Integer> vsCursor, int count, String direction) {
        List<T> result = new ArrayList<>();
        if ("to".equalsIgnoreCase(direction)) {
            for (T item : sortedDescending) {
                if (vsCursor.apply(item) > 0) {
                    result.add(item);
                }
            }
            return new ArrayList<>(result.subList(Math.max(0, result.size() - count), result.size()));
        }
        for (T item : sortedDescending) {
            if (vsCursor.apply(item) < 0 && result.size() < count) {
                result.add(item);
            }
        }
        return result;
    }

    private static double orMinus(Double value) {
        return value != null ? value : -1;
    }

    /** The number a weight or length text starts with ("4.2 kg" → 4.2); -1 for "-" or none. */
    private static double leadingNumber(String text) {
        Matcher m = NUMBER.matcher(text != null ? text : "");
        return m.find() ? Double.parseDouble(m.group(1)) : -1;
    }
}
