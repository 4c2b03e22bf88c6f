/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the activity feeds (the feed of catches,
 * moments and trips, and the older per-trip feed) and the notification counter.
 */
package com.zenretia.stubs.server;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;

import org.apache.xmlrpc.XmlRpcException;

/**
 * getActivity, getActivityFeed, resetNotificationsCount.
 */
public class FeedArea {
    /** Page size of getActivity (the app sends none). */
    static final int ACTIVITY_PAGE = 10;

    /** Keys of the trip values that have their own block in a feed row; the rest are conditions. */
    private static final Set<String> NOT_CONDITIONS = Set.of("Location", "mfmMap", "mfmMethod", "mfmFish", "mfmBait", "fishingwater");

    private static final DateTimeFormatter DATE_TIME_SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;
    private final ContentReplies replies;
    private final BaitsArea baits;
    /** User id → Unix seconds of the last resetNotificationsCount (the feed was seen then). */
    private final Map<Integer, Long> feedSeenAt = new HashMap<>();

    public FeedArea(Store store) {
        this.store = store;
        this.replies = new ContentReplies(store);
        this.baits = new BaitsArea(store);
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("getActivity", this::getActivity);
        dispatcher.add("getActivityFeed", this::getActivityFeed);
        dispatcher.add("resetNotificationsCount", this::resetNotificationsCount);
    }

    /**
     * One page of a list sorted newest first by key (Unix seconds). "to": the count items older
     * than the cursor (a cursor that is not in the past, the app's "now", also takes the items of
     * this very second, e.g. a comment just sent); "from":
     * the count items just newer than the cursor, still newest first. Items with the key of a
     * page's last item stay on that page, so no page boundary splits them.
     */
    static <T> List<T> page(List<T> newestFirst, ToLongFunction<T> key, long cursor, String direction, int count) {
        List<T> result = new ArrayList<>();
        if ("from".equalsIgnoreCase(direction)) {
            for (int i = newestFirst.size() - 1; i >= 0; i--) {
                T item = newestFirst.get(i);
                long k = key.applyAsLong(item);
                if (k > cursor && (result.size() < count || k == key.applyAsLong(result.get(0)))) {
                    result.add(0, item);
                }
            }
            return result;
        }
        boolean inclusive = cursor >= System.currentTimeMillis() / 1000L;
        for (T item : newestFirst) {
            long k = key.applyAsLong(item);
            if ((k < cursor || inclusive && k == cursor)
                    && (result.size() < count || k == key.applyAsLong(result.get(result.size() - 1)))) {
                result.add(item);
            }
        }
        return result;
    }

    /** The user and the anglers they follow. */
    private Set<Integer> authors(User user) {
        Set<Integer> authors = new LinkedHashSet<>();
        authors.add(user.id);
        authors.addAll(user.following);
        return authors;
    }

    // ---- getActivity ---------------------------------------------------------------------------

    /**
     * [u, p, unixSeconds, "to"|"from"] → a page of feed rows: the catches, moments and trips
     * of the user and of the anglers they follow, newest first.
     */
    private Object getActivity(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Set<Integer> authors = authors(user);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catch c : store.content.catches.values()) {
            if (authors.contains(c.ownerId)) {
                rows.add(catchRow(c, user));
            }
        }
        for (Moment moment : store.content.moments.values()) {
            if (authors.contains(moment.ownerId)) {
                rows.add(momentRow(moment, user));
            }
        }
        for (FishingTrip trip : store.content.trips.values()) {
            if (authors.contains(trip.ownerId)) {
                rows.add(tripRow(trip, user));
            }
        }
        rows.sort(Comparator.comparingLong((Map<String, Object> row) -> timestamp(row)).reversed());
        return page(rows, FeedArea::timestamp, params.integer(2), params.string(3), ACTIVITY_PAGE);
    }

    private static long timestamp(Map<String, Object> row) {
        return ((Number) row.get("timestamp")).longValue();
    }

    /** The keys every row of an item has: type, id, timestamp, user, datetime, likes, comments, share_url. */
    private Map<String, Object> row(String type, int id, int ownerId, LocalDateTime time, User viewer) {
        Map<String, Object> row = new HashMap<>();
        row.put("type", type);
        row.put("id", id);
        row.put("timestamp", (int) ContentStore.unixSeconds(time));
        row.put("userid", ownerId);
        row.put("username", replies.nickname(ownerId));
        row.put("datetime", DATE_TIME_SECONDS.format(time));
        row.put("from_water", false);

        replies.putLikes(row, type, id, viewer);

        List<Comment> comments = store.content.commentsOf(type, id);
        Map<String, Object> commentsMap = new HashMap<>();
        commentsMap.put("count", comments.size());
        commentsMap.put("comments", replies.latestComments(comments, 3));
        row.put("comments", commentsMap);
        row.put("share_url", store.getBaseUrl() + type + "/" + id);
        return row;
    }

    /** Puts location and fishing_water_id of the water, unless its location is private to someone else. */
    private void putWater(Map<String, Object> row, int waterId, String location, boolean privateLocation, int ownerId, User viewer) {
        if (privateLocation && ownerId != viewer.id) {
            return;
        }
        if (location != null && !location.isEmpty()) {
            row.put("location", location);
        }
        if (store.fishingWaters.containsKey(waterId)) {
            row.put("fishing_water_id", waterId);
        }
    }

    private Map<String, Object> catchRow(Catch c, User viewer) {
        Map<String, Object> row = row("catch", c.id, c.ownerId, c.dateTime, viewer);
        FishingWater water = store.fishingWaters.get(c.waterId);
        putWater(row, c.waterId, water != null ? water.name : null, false, c.ownerId, viewer);
        row.put("title", replies.catchTitle(c));
        row.put("story", c.description);
        row.put("photos", c.photos.toArray());
        row.put("personal_best", store.content.isPersonalBest(c));
        row.put("king_of", store.content.isKing(c));
        row.put("privatePosition", c.privatePosition ? 1 : 0);
        BaitCatalog.Product product = store.baits.products.get(c.baitId);
        if (product != null) {
            row.put("bait", replies.rowBait(product));
        }
        return row;
    }

    private Map<String, Object> momentRow(Moment moment, User viewer) {
        Map<String, Object> row = row("moment", moment.id, moment.ownerId, moment.dateTime, viewer);
        FishingWater water = store.fishingWaters.get(moment.waterId);
        putWater(row, moment.waterId, water != null ? water.name : null, moment.privateLocation, moment.ownerId, viewer);
        row.put("story", moment.description);
        row.put("photos", moment.photos.toArray());
        row.put("privateLocation", moment.privateLocation ? 1 : 0);
        row.put("privatePosition", moment.privatePosition ? 1 : 0);
        return row;
    }

    /**
     * A trip row: items {start, method, conditions, fish, bait} from the trip's current values, and
     * min_timestamp/max_timestamp, the start (the row's own time, so paging skips nothing).
     */
    private Map<String, Object> tripRow(FishingTrip trip, User viewer) {
        Map<String, Object> row = row("trip", trip.id, trip.ownerId, trip.start, viewer);
        boolean hidden = trip.privateLocation && trip.ownerId != viewer.id;
        putWater(row, trip.waterId, trip.location, trip.privateLocation, trip.ownerId, viewer);
        row.put("privateLocation", trip.privateLocation ? 1 : 0);
        row.put("privatePosition", trip.privatePosition ? 1 : 0);
        row.put("min_timestamp", row.get("timestamp"));
        row.put("max_timestamp", row.get("timestamp"));

        Map<String, Object> items = new HashMap<>();
        Map<String, Object> start = new HashMap<>();
        start.put("title", "Started fishing" + (hidden || trip.location.isEmpty() ? "" : " at <b>" + trip.location + "</b>")
                + " " + ContentStore.TIME.format(trip.start) + (trip.stop != null ? ", stopped " + ContentStore.TIME.format(trip.stop) : ""));
        items.put("start", start);
        Object method = trip.values.get("mfmMethod");
        if (method != null) {
            Map<String, Object> methodMap = new HashMap<>();
            methodMap.put("title", replies.fieldText("mfmMethod", method));
            items.put("method", methodMap);
        }
        List<Object> conditions = conditions(trip.values);
        if (!conditions.isEmpty()) {
            Map<String, Object> conditionsMap = new HashMap<>();
            conditionsMap.put("conditions", conditions.toArray());
            items.put("conditions", conditionsMap);
        }
        int fishId = ContentReplies.intOf(trip.values.get("mfmFish"));
        if (store.fish.containsKey(fishId)) {
            items.put("fish", replies.fish(fishId));
        }
        BaitCatalog.Product product = store.baits.products.get(ContentReplies.intOf(trip.values.get("mfmBait")));
        if (product != null) {
            items.put("bait", baits.baitboxProduct(product));
        }
        row.put("items", items);
        return row;
    }

    /** The values that are conditions, as {type, value}. */
    private List<Object> conditions(Map<String, Object> values) {
        List<Object> conditions = new ArrayList<>();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            if (isCondition(value.getKey()) && value.getValue() != null) {
                Map<String, Object> condition = new HashMap<>();
                condition.put("type", value.getKey());
                condition.put("value", value.getValue());
                conditions.add(condition);
            }
        }
        return conditions;
    }

    /** Whether the trip value is a condition: a field of the trip structure without its own block. */
    private boolean isCondition(String key) {
        if (NOT_CONDITIONS.contains(key)) {
            return false;
        }
        for (Store.StructureHeader header : store.structures.getOrDefault("getFishingTripStructure", new ArrayList<>())) {
            if (header.fieldKeys.contains(key)) {
                return true;
            }
        }
        return false;
    }

    // ---- getActivityFeed -----------------------------------------------------------------------

    /**
     * [u, p, "yyyy-MM-dd HH:mm:ss", "to"|"from", count, tripId] → a page of old-feed entries,
     * newest first: for a trip, its start, pauses, continuations and stop, the species, baits and
     * conditions sent, its catches and moments and the comments on them; for trip 0, those of
     * every trip of the user and of the anglers they follow, with their catches and moments
     * outside trips.
     */
    private Object getActivityFeed(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        int tripId = params.integer(5);
        List<Entry> entries = new ArrayList<>();
        if (tripId > 0) {
            FishingTrip trip = store.content.trips.get(tripId);
            if (trip != null) {
                addTripEntries(trip, user, entries);
            }
        } else {
            Set<Integer> authors = authors(user);
            for (FishingTrip trip : store.content.trips.values()) {
                if (authors.contains(trip.ownerId)) {
                    addTripEntries(trip, user, entries);
                }
            }
            for (Catch c : store.content.catches.values()) {
                if (c.tripId == 0 && authors.contains(c.ownerId)) {
                    addCatchEntries(c, entries);
                }
            }
            for (Moment moment : store.content.moments.values()) {
                if (moment.tripId == 0 && authors.contains(moment.ownerId)) {
                    addMomentEntries(moment, entries);
                }
            }
        }
        // Newest first; of entries at the same time, the one added last comes first.
        Collections.reverse(entries);
        entries.sort(Comparator.comparingLong((Entry e) -> e.seconds).reversed());
        long cursor = ContentStore.unixSeconds(LocalDateTime.parse(params.string(2), DATE_TIME_SECONDS));
        List<Object> page = new ArrayList<>();
        for (Entry entry : page(entries, e -> e.seconds, cursor, params.string(3), params.integer(4))) {
            page.add(entry.map);
        }
        return page;
    }

    /** One old-feed entry with its time. */
    private static final class Entry {
        final long seconds;
        final Map<String, Object> map = new HashMap<>();

        Entry(String type, int userId, String username, LocalDateTime time, String intro) {
            seconds = ContentStore.unixSeconds(time);
            map.put("type", type);
            map.put("userid", userId);
            map.put("username", username);
            map.put("datetime", DATE_TIME_SECONDS.format(time));
            map.put("intro", intro);
        }
    }

    private Entry entry(List<Entry> entries, String type, int userId, LocalDateTime time, String intro) {
        Entry entry = new Entry(type, userId, replies.nickname(userId), time, intro);
        entries.add(entry);
        return entry;
    }

    private void addTripEntries(FishingTrip trip, User viewer, List<Entry> entries) {
        boolean hidden = trip.privateLocation && trip.ownerId != viewer.id;
        for (FishingTrip.Event event : trip.events) {
            Entry entry = null;
            switch (event.type) {
                case "started":
                    entry = entry(entries, "started", trip.ownerId, event.time, "started fishing");
                    break;
                case "paused":
                    entry = entry(entries, "mfmPause", trip.ownerId, event.time, "paused fishing");
                    break;
                case "continued":
                    entry = entry(entries, "continue", trip.ownerId, event.time, "continued fishing");
                    break;
                case "stopped":
                    entry = entry(entries, "stopped", trip.ownerId, event.time, "stopped fishing");
                    entry.map.put("description", ContentReplies.durationText(trip.fishingTime()) + ", "
                            + store.content.catchesOfTrip(trip.id).size() + " catches");
                    break;
                default:
                    break;
            }
            if (entry != null) {
                entry.map.put("id", trip.id);
                if (!hidden) {
                    entry.map.put("location", trip.location);
                }
            }
            addTripValueEntries(trip, event, entries);
        }
        for (Comment comment : store.content.commentsOf("trip", trip.id)) {
            addCommentEntry(comment, "commentTrip", hidden ? "" : trip.location, entries);
        }
        for (Catch c : store.content.catchesOfTrip(trip.id)) {
            addCatchEntries(c, entries);
        }
        for (Moment moment : store.content.momentsOfTrip(trip.id)) {
            addMomentEntries(moment, entries);
        }
    }

    /** The species, bait and conditions sent with a trip event (at its start or as a change). */
    private void addTripValueEntries(FishingTrip trip, FishingTrip.Event event, List<Entry> entries) {
        for (Map.Entry<String, Object> value : event.data.entrySet()) {
            String key = value.getKey();
            int id = ContentReplies.intOf(value.getValue());
            if (key.equals("mfmFish") && store.fish.containsKey(id)) {
                Entry fish = entry(entries, "mfmFish", trip.ownerId, event.time, "is fishing for");
                fish.map.put("id", String.valueOf(id));
                fish.map.put("name", replies.fishName(id));
            } else if (key.equals("mfmBait") && store.baits.products.containsKey(id)) {
                BaitCatalog.Product product = store.baits.products.get(id);
                Entry bait = entry(entries, "mfmBait", trip.ownerId, event.time, "is using");
                bait.map.put("brandname", store.baits.brandOf(product).name);
                bait.map.put("groupname", store.baits.groupOf(product).name);
                bait.map.put("productname", product.name);
                bait.map.put("id", product.id);
                bait.map.put("groupid", product.groupId);
                bait.map.put("iscolor", product.isColor);
            }
        }
        List<Object> conditions = conditions(event.data);
        if (!conditions.isEmpty()) {
            Entry cond = entry(entries, "cond", trip.ownerId, event.time, "reported the conditions");
            cond.map.put("id", trip.id);
            cond.map.put("cond", conditions.toArray());
        }
    }

    private void addCatchEntries(Catch c, List<Entry> entries) {
        Entry entry = entry(entries, "catch", c.ownerId, c.dateTime, "caught");
        entry.map.put("id", c.id);
        entry.map.put("title", replies.catchTitle(c));
        entry.map.put("story", c.description);
        entry.map.put("photo", c.photos.toArray());
        for (Comment comment : store.content.commentsOf("catch", c.id)) {
            addCommentEntry(comment, "commentCatch", replies.catchTitle(c), entries);
        }
    }

    private void addMomentEntries(Moment moment, List<Entry> entries) {
        Entry entry = entry(entries, "moment", moment.ownerId, moment.dateTime, "shared a moment");
        entry.map.put("id", moment.id);
        entry.map.put("title", replies.momentTitle(moment));
        entry.map.put("description", moment.description);
        entry.map.put("photo", moment.photos.toArray());
        for (Comment comment : store.content.commentsOf("moment", moment.id)) {
            addCommentEntry(comment, "commentMoment", replies.momentTitle(moment), entries);
        }
    }

    private void addCommentEntry(Comment comment, String type, String title, List<Entry> entries) {
        LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochSecond(comment.time), ZoneId.systemDefault());
        Entry entry = entry(entries, type, comment.authorId, time, "commented on");
        entry.map.put("title", title);
        Map<String, Object> commentMap = new HashMap<>();
        commentMap.put("cmt_text", comment.text);
        commentMap.put("cmt_object_id", comment.itemId);
        entry.map.put("comment", commentMap);
    }

    // ---- resetNotificationsCount ---------------------------------------------------------------

    /** [u, p] → true; the user's feed counts as seen now. */
    private Object resetNotificationsCount(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        feedSeenAt.put(user.id, System.currentTimeMillis() / 1000L);
        return Boolean.TRUE;
    }
}
