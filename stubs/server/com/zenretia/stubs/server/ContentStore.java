/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the content users log (catches, fishing
 * trips, moments) with its comments and likes, and the reading of its seed from the data file.
 */
package com.zenretia.stubs.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Catches, trips, moments, comments and likes by id, with id allocation and the rules that span
 * them (personal best, king of the water, what a deletion takes along). Held by {@link Store} as
 * {@code store.content}; like the store, one call at a time.
 */
public class ContentStore {
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public final Map<Integer, Catch> catches = new LinkedHashMap<>();
    public final Map<Integer, FishingTrip> trips = new LinkedHashMap<>();
    public final Map<Integer, Moment> moments = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    /** Item key ("catch/12", see {@link #key}) → ids of the users who like it, in the order liked. */
    public final Map<String, Set<Integer>> likes = new LinkedHashMap<>();

    private int nextCatchId = 1;
    private int nextTripId = 1;
    private int nextMomentId = 1;
    private int nextCommentId = 1;

    /** Key of an item for likes: "catch/12", "moment/3", "trip/5", "ad/1". */
    public static String key(String itemType, int itemId) {
        return itemType + "/" + itemId;
    }

    /** A new catch with the next free id, already stored. */
    public Catch newCatch() {
        return put(new Catch(nextCatchId));
    }

    /** A new trip with the next free id, already stored. */
    public FishingTrip newTrip() {
        return put(new FishingTrip(nextTripId));
    }

    /** A new moment with the next free id, already stored. */
    public Moment newMoment() {
        return put(new Moment(nextMomentId));
    }

    /** A new comment with the next free id, already stored. */
    public Comment newComment() {
        return put(new Comment(nextCommentId));
    }

    private Catch put(Catch c) {
        catches.put(c.id, c);
        nextCatchId = Math.max(nextCatchId, c.id + 1);
        return c;
    }

    private FishingTrip put(FishingTrip trip) {
        trips.put(trip.id, trip);
        nextTripId = Math.max(nextTripId, trip.id + 1);
        return trip;
    }

    private Moment put(Moment moment) {
        moments.put(moment.id, moment);
        nextMomentId = Math.max(nextMomentId, moment.id + 1);
        return moment;
    }

    private Comment put(Comment comment) {
        comments.put(comment.id, comment);
        nextCommentId = Math.max(nextCommentId, comment.id + 1);
        return comment;
    }

    /** Ids of the users who like the item, in the order liked (empty if none). */
    public Set<Integer> likesOf(String itemType, int itemId) {
        Set<Integer> users = likes.get(key(itemType, itemId));
        return users != null ? users : new LinkedHashSet<>();
    }

    /** Adds (like) or removes (unlike) the user's like of the item. */
    public void setLiked(String itemType, int itemId, int userId, boolean liked) {
        String key = key(itemType, itemId);
        if (liked) {
            likes.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(userId);
        } else if (likes.containsKey(key)) {
            likes.get(key).remove(userId);
        }
    }

    /** The item's comments, oldest first. */
    public List<Comment> commentsOf(String itemType, int itemId) {
        List<Comment> result = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.itemType.equals(itemType) && comment.itemId == itemId) {
                result.add(comment);
            }
        }
        result.sort((a, b) -> Long.compare(a.time, b.time));
        return result;
    }

    public List<Catch> catchesOfTrip(int tripId) {
        List<Catch> result = new ArrayList<>();
        for (Catch c : catches.values()) {
            if (c.tripId == tripId) {
                result.add(c);
            }
        }
        return result;
    }

    public List<Moment> momentsOfTrip(int tripId) {
        List<Moment> result = new ArrayList<>();
        for (Moment moment : moments.values()) {
            if (moment.tripId == tripId) {
                result.add(moment);
            }
        }
        return result;
    }

    /**
     * Whether the catch is its owner's heaviest of its species (ties: the earlier id). Needs a
     * species and a weight.
     */
    public boolean isPersonalBest(Catch c) {
        if (c.fishId == 0 || c.weight == null) {
            return false;
        }
        for (Catch other : catches.values()) {
            if (other != c && other.ownerId == c.ownerId && other.fishId == c.fishId && beats(other, c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the catch is the heaviest of its species at its water (ties: the earlier id). Needs a
     * water, a species and a weight.
     */
    public boolean isKing(Catch c) {
        if (c.waterId == 0 || c.fishId == 0 || c.weight == null) {
            return false;
        }
        for (Catch other : catches.values()) {
            if (other != c && other.waterId == c.waterId && other.fishId == c.fishId && beats(other, c)) {
                return false;
            }
        }
        return true;
    }

    private static boolean beats(Catch other, Catch c) {
        return other.weight != null && (other.weight > c.weight || (other.weight.equals(c.weight) && other.id < c.id));
    }

    /** Removes the catch with its likes and comments; the water's activity counter goes down. */
    public void deleteCatch(Store store, Catch c) {
        catches.remove(c.id);
        removeSocial("catch", c.id);
        countActivity(store, c.waterId, -1);
    }

    /** Removes the moment with its likes and comments; the water's activity counter goes down. */
    public void deleteMoment(Store store, Moment moment) {
        moments.remove(moment.id);
        removeSocial("moment", moment.id);
        countActivity(store, moment.waterId, -1);
    }

    /**
     * Removes the trip with its catches, moments, likes and comments; an ongoing trip leaves its
     * water's ongoing trips.
     */
    public void deleteTrip(Store store, FishingTrip trip) {
        for (Catch c : catchesOfTrip(trip.id)) {
            deleteCatch(store, c);
        }
        for (Moment moment : momentsOfTrip(trip.id)) {
            deleteMoment(store, moment);
        }
        trips.remove(trip.id);
        removeSocial("trip", trip.id);
        countActivity(store, trip.waterId, -1);
        FishingWater water = store.fishingWaters.get(trip.waterId);
        if (water != null && trip.isOngoing()) {
            water.ongoingTripUserIds.remove(Integer.valueOf(trip.ownerId));
        }
    }

    private void removeSocial(String itemType, int itemId) {
        likes.remove(key(itemType, itemId));
        comments.values().removeIf(comment -> comment.itemType.equals(itemType) && comment.itemId == itemId);
    }

    /** Adds delta to the activity counter of the water (if any). */
    public static void countActivity(Store store, int waterId, int delta) {
        FishingWater water = store.fishingWaters.get(waterId);
        if (water != null) {
            water.activityCounter = Math.max(0, water.activityCounter + delta);
        }
    }

    /** Unix seconds of a local date and time. */
    public static long unixSeconds(LocalDateTime dateTime) {
        return dateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    // ---- Seed from the data file ---------------------------------------------------------------

    /**
     * Reads the &lt;content&gt; element of the data file (its comment describes the format): trips,
     * catches, moments, comments and likes, with placeholder images for the photos named.
     */
    static void load(Element root, Store store) {
        ContentStore content = store.content;
        for (Element e : DataFile.children(root, "content")) {
            for (Element t : DataFile.children(e, "trip")) {
                FishingTrip trip = new FishingTrip(intAttr(t, "id", 0));
                trip.ownerId = intAttr(t, "owner", 0);
                trip.waterId = intAttr(t, "water", 0);
                FishingWater water = store.fishingWaters.get(trip.waterId);
                trip.location = t.hasAttribute("location") ? t.getAttribute("location") : water != null ? water.name : "";
                trip.start = dateTime(t, "start");
                trip.privatePosition = "1".equals(t.getAttribute("private_position"));
                trip.privateLocation = "1".equals(t.getAttribute("private_location"));
                readValues(t, trip.values);
                trip.events.add(new FishingTrip.Event("started", trip.start, new LinkedHashMap<>(trip.values)));
                if (t.hasAttribute("stop")) {
                    LocalDateTime stop = trip.start.with(LocalTime.parse(t.getAttribute("stop")));
                    trip.stop = stop.isBefore(trip.start) ? stop.plusDays(1) : stop;
                    trip.status = FishingTrip.Status.STOPPED;
                    trip.events.add(new FishingTrip.Event("stopped", trip.stop, new LinkedHashMap<>()));
                } else if (water != null) {
                    water.ongoingTripUserIds.add(trip.ownerId);
                }
                for (Element p : DataFile.children(t, "position")) {
                    trip.positions.add(new FishingTrip.Position(Double.parseDouble(p.getAttribute("lat")),
                            Double.parseDouble(p.getAttribute("lng")), trip.start.plusMinutes(intAttr(p, "minutes", 0))));
                }
                content.put(trip);
                countActivity(store, trip.waterId, 1);
            }
            for (Element c : DataFile.children(e, "catch")) {
                Catch item = new Catch(intAttr(c, "id", 0));
                item.ownerId = intAttr(c, "owner", 0);
                item.waterId = intAttr(c, "water", 0);
                item.tripId = intAttr(c, "trip", 0);
                item.fishId = intAttr(c, "fish", 0);
                item.baitId = intAttr(c, "bait", 0);
                item.method = c.hasAttribute("method") ? c.getAttribute("method") : null;
                item.weight = c.hasAttribute("weight") ? Double.valueOf(c.getAttribute("weight")) : null;
                item.length = c.hasAttribute("length") ? Double.valueOf(c.getAttribute("length")) : null;
                item.dateTime = dateTime(c, "time");
                item.lat = c.hasAttribute("lat") ? Double.valueOf(c.getAttribute("lat")) : null;
                item.lng = c.hasAttribute("lng") ? Double.valueOf(c.getAttribute("lng")) : null;
                item.released = "1".equals(c.getAttribute("released"));
                item.privatePosition = "1".equals(c.getAttribute("private_position"));
                item.description = text(c, "description");
                readValues(c, item.values);
                for (String photo : DataFile.words(c.getAttribute("photos"))) {
                    item.photos.add(photo);
                    store.images.put("catch/" + photo, BackendStandIn.placeholderPng(colour(photo)));
                }
                content.put(item);
                countActivity(store, item.waterId, 1);
            }
            for (Element m : DataFile.children(e, "moment")) {
                Moment moment = new Moment(intAttr(m, "id", 0));
                moment.ownerId = intAttr(m, "owner", 0);
                moment.waterId = intAttr(m, "water", 0);
                moment.tripId = intAttr(m, "trip", 0);
                moment.dateTime = dateTime(m, "time");
                moment.title = m.hasAttribute("title") ? m.getAttribute("title") : null;
                moment.lat = m.hasAttribute("lat") ? Double.valueOf(m.getAttribute("lat")) : null;
                moment.lng = m.hasAttribute("lng") ? Double.valueOf(m.getAttribute("lng")) : null;
                moment.description = text(m, "description");
                for (String photo : DataFile.words(m.getAttribute("photos"))) {
                    moment.photos.add(photo);
                    store.images.put("moment/" + photo, BackendStandIn.placeholderPng(colour(photo)));
                }
                content.put(moment);
                countActivity(store, moment.waterId, 1);
            }
            for (Element c : DataFile.children(e, "comment")) {
                Comment comment = content.newComment();
                String[] item = c.getAttribute("item").split("/");
                comment.itemType = item[0];
                comment.itemId = Integer.parseInt(item[1]);
                comment.authorId = intAttr(c, "author", 0);
                comment.time = unixSeconds(dateTime(c, "time"));
                comment.text = c.getTextContent().trim();
            }
            for (Element l : DataFile.children(e, "like")) {
                String[] item = l.getAttribute("item").split("/");
                for (String user : DataFile.words(l.getAttribute("users"))) {
                    content.setLiked(item[0], Integer.parseInt(item[1]), Integer.parseInt(user), true);
                }
            }
        }
    }

    /**
     * The element's date (attribute date "yyyy-MM-dd", or days_ago before today) at the time in the
     * named attribute ("HH:mm"); or minutes_ago before now.
     */
    private static LocalDateTime dateTime(Element e, String timeAttribute) {
        if (e.hasAttribute("minutes_ago")) {
            return LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).minusMinutes(intAttr(e, "minutes_ago", 0));
        }
        LocalDate date = e.hasAttribute("date") ? LocalDate.parse(e.getAttribute("date"))
                : LocalDate.now().minusDays(intAttr(e, "days_ago", 0));
        return date.atTime(LocalTime.parse(e.getAttribute(timeAttribute)));
    }

    /** &lt;value key="..."&gt;text&lt;/value&gt; children: Integer when the text is a whole number, else Double or String. */
    private static void readValues(Element e, Map<String, Object> values) {
        for (Element v : DataFile.children(e, "value")) {
            String text = v.getTextContent().trim();
            Object value = text;
            if (text.matches("-?\\d+")) {
                value = Integer.valueOf(text);
            } else if (text.matches("-?\\d+\\.\\d+")) {
                value = Double.valueOf(text);
            }
            values.put(v.getAttribute("key"), value);
        }
    }

    private static int colour(String name) {
        return 0x406080 + (name.hashCode() & 0x3f3f3f);
    }

    private static String text(Element parent, String name) {
        List<Element> found = DataFile.children(parent, name);
        return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
    }

    private static int intAttr(Element element, String name, int fallback) {
        String value = element.getAttribute(name).trim();
        return value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}
