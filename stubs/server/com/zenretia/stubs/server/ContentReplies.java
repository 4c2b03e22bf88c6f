/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): reply builders for catches, trips,
 * moments, comments and likes, shared by the method areas.
 */
package com.zenretia.stubs.server;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the shared reply shapes: angler, comment, catch list items, trip list item, moment list
 * item, and the detail sections of getCatch, getMoment and getFishingTrip. Display texts (weights,
 * list labels) follow the data file's form fields.
 */
public class ContentReplies {
    private final Store store;

    public ContentReplies(Store store) {
        this.store = store;
    }

    // ---- Shared models -------------------------------------------------------------------------

    /**
     * An angler row: ID, NickName, FirstName, LastName, Country, Headline, recentInfo, avatar,
     * Catches, Trips, Followers (numbers as strings), Follow (1 = the viewer follows the angler).
     */
    public Map<String, Object> angler(User user, User viewer) {
        int catches = 0;
        for (Catch c : store.content.catches.values()) {
            catches += c.ownerId == user.id ? 1 : 0;
        }
        int trips = 0;
        for (FishingTrip trip : store.content.trips.values()) {
            trips += trip.ownerId == user.id ? 1 : 0;
        }
        int followers = 0;
        for (User other : store.users.values()) {
            followers += other.following.contains(user.id) ? 1 : 0;
        }
        Map<String, Object> item = new HashMap<>();
        item.put("ID", user.id);
        item.put("NickName", user.nickname);
        item.put("FirstName", user.firstName);
        item.put("LastName", user.lastName);
        item.put("Country", user.country);
        item.put("Headline", user.headline);
        item.put("recentInfo", user.headline);
        item.put("avatar", store.avatarThumbUrl(user.id));
        item.put("Catches", String.valueOf(catches));
        item.put("Trips", String.valueOf(trips));
        item.put("Followers", String.valueOf(followers));
        item.put("Follow", viewer != null && viewer.following.contains(user.id) ? 1 : 0);
        return item;
    }

    /**
     * A comment with the "cmt_" prefix: cmt_id, cmt_author_id, cmt_author_name, cmt_time, cmt_text,
     * cmt_avatar.
     */
    public Map<String, Object> comment(Comment comment) {
        Map<String, Object> item = new HashMap<>();
        item.put("cmt_id", comment.id);
        item.put("cmt_author_id", comment.authorId);
        item.put("cmt_author_name", nickname(comment.authorId));
        item.put("cmt_time", (int) comment.time);
        item.put("cmt_text", comment.text);
        item.put("cmt_avatar", store.avatarThumbUrl(comment.authorId));
        return item;
    }

    /** Comment items of the newest count comments, oldest of them first. */
    public Object[] latestComments(List<Comment> comments, int count) {
        List<Object> items = new ArrayList<>();
        for (Comment comment : comments.subList(Math.max(0, comments.size() - count), comments.size())) {
            items.add(comment(comment));
        }
        return items.toArray();
    }

    /** Angler rows of the users who like the item, in the order liked. */
    public List<Object> likers(String itemType, int itemId, User viewer) {
        List<Object> likers = new ArrayList<>();
        for (Integer userId : store.content.likesOf(itemType, itemId)) {
            User user = store.users.get(userId);
            if (user != null) {
                likers.add(angler(user, viewer));
            }
        }
        return likers;
    }

    /**
     * Puts the item's likes (count), liked (by the viewer) and likes_users (angler rows) into the
     * reply.
     */
    public void putLikes(Map<String, Object> reply, String itemType, int itemId, User viewer) {
        List<Object> likers = likers(itemType, itemId, viewer);
        reply.put("likes", likers.size());
        reply.put("liked", store.content.likesOf(itemType, itemId).contains(viewer.id));
        reply.put("likes_users", likers.toArray());
    }

    /**
     * A catch list item for a getCatches type: "images" → a grid item (id, ownerid, date, time,
     * fish, length, weight, photo, personal_best, king_of); "map" → a map item (no photo, with
     * owner, lat, lng); otherwise ("list", "records") → a list item (the grid item + owner, bait
     * {image}).
     */
    public Map<String, Object> catchItem(Catch c, String type) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", c.id);
        item.put("ownerid", c.ownerId);
        item.put("date", c.date());
        item.put("time", c.time());
        item.put("fish", fishName(c.fishId));
        item.put("length", lengthText(c.length));
        item.put("weight", weightText(c.weight));
        if ("map".equals(type)) {
            item.put("owner", nickname(c.ownerId));
            item.put("lat", c.lat);
            item.put("lng", c.lng);
            return item;
        }
        item.put("photo", c.photos.toArray());
        item.put("personal_best", store.content.isPersonalBest(c));
        item.put("king_of", store.content.isKing(c));
        if (!"images".equals(type)) {
            item.put("owner", nickname(c.ownerId));
            if (store.baits.products.containsKey(c.baitId)) {
                Map<String, Object> bait = new HashMap<>();
                bait.put("id", c.baitId);
                bait.put("image", baitThumbUrl(c.baitId));
                item.put("bait", bait);
            }
        }
        return item;
    }

    /**
     * A trip list item: id, ownerId, owner, location, date, triptime, timeFrom, timeTo ("" while
     * ongoing), catches, catchH, onGoing (1/0), comments, likes.
     */
    public Map<String, Object> tripItem(FishingTrip trip) {
        int catches = store.content.catchesOfTrip(trip.id).size();
        Map<String, Object> item = new HashMap<>();
        item.put("id", trip.id);
        item.put("ownerId", trip.ownerId);
        item.put("owner", nickname(trip.ownerId));
        item.put("location", trip.location);
        item.put("date", ContentStore.DATE.format(trip.start));
        item.put("triptime", durationText(trip.fishingTime()));
        item.put("timeFrom", ContentStore.TIME.format(trip.start));
        item.put("timeTo", trip.stop != null ? ContentStore.TIME.format(trip.stop) : "");
        item.put("catches", String.valueOf(catches));
        item.put("catchH", catchesPerHour(catches, trip.fishingTime()));
        item.put("onGoing", trip.isOngoing() ? 1 : 0);
        item.put("comments", String.valueOf(store.content.commentsOf("trip", trip.id).size()));
        item.put("likes", String.valueOf(store.content.likesOf("trip", trip.id).size()));
        return item;
    }

    /** A moment list item: id, title, description, photo (image names), date, time. */
    public Map<String, Object> momentItem(Moment moment) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", moment.id);
        item.put("title", momentTitle(moment));
        item.put("description", moment.description);
        item.put("photo", moment.photos.toArray());
        item.put("date", moment.date());
        item.put("time", moment.time());
        return item;
    }

    /**
     * A species: id, name, picture (thumbnail URL), catchesCount (the viewer's catches of the
     * species, as a string).
     */
    public Map<String, Object> fish(int fishId, User viewer) {
        int catches = 0;
        for (Catch c : store.content.catches.values()) {
            catches += c.fishId == fishId && viewer != null && c.ownerId == viewer.id ? 1 : 0;
        }
        Map<String, Object> item = fish(fishId);
        item.put("catchesCount", String.valueOf(catches));
        return item;
    }

    /** A species without a count: id, name, picture (thumbnail URL). */
    public Map<String, Object> fish(int fishId) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", fishId);
        item.put("name", fishName(fishId));
        item.put("picture", store.getBaseUrl() + "modules/zenretia/fish/data/images/thumbs/" + fishId + ".jpg");
        return item;
    }

    /**
     * Each species of the counts, with its count as catchesCount (Integer), the most first (then
     * the lower id).
     */
    public Object[] speciesWithCounts(Map<Integer, Integer> counts) {
        List<Object> species = new ArrayList<>();
        for (Map.Entry<Integer, Integer> count : ranked(counts)) {
            Map<String, Object> fish = fish(count.getKey());
            fish.put("catchesCount", count.getValue());
            species.add(fish);
        }
        return species.toArray();
    }

    /** The counts, the highest first (ties: the lower key). */
    static List<Map.Entry<Integer, Integer>> ranked(Map<Integer, Integer> counts) {
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort(Map.Entry.<Integer, Integer>comparingByValue(Comparator.reverseOrder()).thenComparing(Map.Entry.comparingByKey()));
        return ranked;
    }

    // ---- Detail sections -----------------------------------------------------------------------

    /**
     * getCatch: photos (with king_of, personal_best), header_likes, header_map (unless the position
     * is private to someone else), header_data, header_conditions (the other structure values).
     * Every inner map of a non-photo section has a name, value and edit (EditCatch sends them back).
     */
    public Map<String, Object> catchDetails(Catch c, User viewer) {
        Map<String, Object> reply = new HashMap<>();
        Map<String, Object> photos = photosSection(c.photos, 1);
        photos.put("king_of", store.content.isKing(c));
        photos.put("personal_best", store.content.isPersonalBest(c));
        reply.put("photos", photos);
        reply.put("header_likes", likesSection("catch", c.id, viewer, 2));
        if (c.lat != null && c.lng != null && (!c.privatePosition || viewer.id == c.ownerId)) {
            reply.put("header_map", mapSection(c.lat, c.lng, c.privatePosition, 3));
        }

        Section data = new Section("Catch");
        data.add("owner", "Angler", "Member", nickname(c.ownerId), c.ownerId);
        data.add("mfmFish", caption("mfmFish"), "Fish", fishName(c.fishId), c.fishId);
        data.add("mfmWeight", caption("mfmWeight"), "Text", weightText(c.weight), c.weight != null ? c.weight : "");
        data.add("mfmLength", caption("mfmLength"), "Text", lengthText(c.length), c.length != null ? wholeOrDecimal(c.length) : "");
        if (c.method != null) {
            data.add("mfmMethod", caption("mfmMethod"), "Text", fieldText("mfmMethod", c.method), c.method);
        }
        if (store.baits.products.containsKey(c.baitId)) {
            data.add("mfmBait", caption("mfmBait"), "Bait", bait(c.baitId), c.baitId);
        }
        FishingWater water = store.fishingWaters.get(c.waterId);
        if (water != null) {
            data.add("Location", caption("Location"), "Text", water.name, water.id);
        }
        FishingTrip trip = store.content.trips.get(c.tripId);
        if (trip != null) {
            data.add("tripname", "Fishing trip", "FishingTrip", tripTitle(trip), trip.id);
        }
        data.add("mfmDate", caption("mfmDate"), "Text", c.date(), c.date());
        data.add("mfmTime", caption("mfmTime"), "Text", c.time(), c.time());
        data.add("mfmCnr", "Catch & release", "Text", c.released ? "Yes" : "No", c.released ? 1 : 0);
        if (!c.description.isEmpty()) {
            data.add("description", caption("description"), "Textarea", c.description, c.description);
        }
        reply.put("header_data", data.toMap(4));

        if (!c.values.isEmpty()) {
            Section conditions = new Section("Conditions");
            for (Map.Entry<String, Object> value : c.values.entrySet()) {
                conditions.add(value.getKey(), caption(value.getKey()), "Text", fieldText(value.getKey(), value.getValue()), value.getValue());
            }
            reply.put("header_conditions", conditions.toMap(5));
        }
        return reply;
    }

    /**
     * getMoment: photos, header_likes, header_map, header_data (owner, trip, Location, date, time,
     * description).
     */
    public Map<String, Object> momentDetails(Moment moment, User viewer) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("photos", photosSection(moment.photos, 1));
        reply.put("header_likes", likesSection("moment", moment.id, viewer, 2));
        if (moment.lat != null && moment.lng != null && (!moment.privatePosition || viewer.id == moment.ownerId)) {
            reply.put("header_map", mapSection(moment.lat, moment.lng, moment.privatePosition, 3));
        }

        Section data = new Section("Moment");
        data.add("owner", "Angler", "Member", nickname(moment.ownerId), moment.ownerId);
        FishingTrip trip = store.content.trips.get(moment.tripId);
        if (trip != null) {
            data.add("trip", "Fishing trip", "FishingTrip", tripTitle(trip), trip.id);
        }
        FishingWater water = store.fishingWaters.get(moment.waterId);
        if (water != null && (!moment.privateLocation || viewer.id == moment.ownerId)) {
            data.add("Location", caption("Location"), "Text", water.name, water.id);
        }
        data.add("date", caption("mfmDate"), "Text", moment.date(), moment.date());
        data.add("time", caption("mfmTime"), "Text", moment.time(), moment.time());
        if (!moment.description.isEmpty()) {
            data.add("description", caption("description"), "Textarea", moment.description, moment.description);
        }
        reply.put("header_data", data.toMap(4));
        return reply;
    }

    /**
     * getFishingTrip: header_map (centre, and map.value = start/stop/catch/moment markers; left out
     * when the trip has no position or its positions are private to someone else), header_data
     * (owner, Location, date, times, fishing time, catches, catches/h and the trip values) and
     * header_graphs (HTML bars of the catches per species).
     */
    public Map<String, Object> tripDetails(FishingTrip trip, User viewer) {
        Map<String, Object> reply = new HashMap<>();
        List<Catch> catches = store.content.catchesOfTrip(trip.id);
        List<Moment> moments = store.content.momentsOfTrip(trip.id);
        FishingWater water = store.fishingWaters.get(trip.waterId);

        boolean showPositions = !trip.privatePosition || viewer.id == trip.ownerId;
        double[] start = !trip.positions.isEmpty() ? new double[]{trip.positions.get(0).lat, trip.positions.get(0).lng}
                : water != null ? new double[]{water.lat, water.lng} : null;
        if (start != null && showPositions) {
            List<Object> markers = new ArrayList<>();
            markers.add(marker("start", start[0], start[1], "Start", ContentStore.TIME.format(trip.start), 0));
            if (trip.stop != null) {
                FishingTrip.Position last = trip.positions.isEmpty() ? null : trip.positions.get(trip.positions.size() - 1);
                markers.add(marker("stop", last != null ? last.lat : start[0], last != null ? last.lng : start[1],
                        "Stop", ContentStore.TIME.format(trip.stop), 0));
            }
            for (Catch c : catches) {
                if (c.lat != null && c.lng != null) {
                    markers.add(marker("catch", c.lat, c.lng, catchTitle(c), c.time(), c.id));
                }
            }
            for (Moment moment : moments) {
                if (moment.lat != null && moment.lng != null) {
                    markers.add(marker("moment", moment.lat, moment.lng, momentTitle(moment), moment.time(), moment.id));
                }
            }
            Map<String, Object> map = mapSection(start[0], start[1], trip.privatePosition, 1);
            @SuppressWarnings("unchecked")
            Map<String, Object> mapData = (Map<String, Object>) map.get("data");
            mapData.put("map", detailItem(3, "Map", "map", "Text", markers.toArray(), markers.size()));
            reply.put("header_map", map);
        }

        Section data = new Section("Fishing trip");
        data.add("owner", "Angler", "Member", nickname(trip.ownerId), trip.ownerId);
        if (water != null && (!trip.privateLocation || viewer.id == trip.ownerId)) {
            data.add("Location", caption("Location"), "Text", trip.location, water.id);
        } else {
            data.add("Location", caption("Location"), "Text", trip.location, null);
        }
        data.add("mfmDate", caption("mfmDate"), "Text", ContentStore.DATE.format(trip.start), ContentStore.DATE.format(trip.start));
        data.add("timeFrom", "Started", "Text", ContentStore.TIME.format(trip.start), ContentStore.TIME.format(trip.start));
        if (trip.stop != null) {
            data.add("timeTo", "Stopped", "Text", ContentStore.TIME.format(trip.stop), ContentStore.TIME.format(trip.stop));
        }
        data.add("triptime", "Fishing time", "Text", durationText(trip.fishingTime()), (int) trip.fishingTime().toMinutes());
        data.add("catches", "Catches", "Text", String.valueOf(catches.size()), catches.size());
        data.add("catchH", "Catches per hour", "Text", catchesPerHour(catches.size(), trip.fishingTime()), catchesPerHour(catches.size(), trip.fishingTime()));
        for (Map.Entry<String, Object> value : trip.values.entrySet()) {
            String key = value.getKey();
            if (key.equals("Location") || key.equals("fishingwater") || value.getValue() instanceof Map) {
                continue;
            }
            String text = key.equals("mfmFish") ? fishName(intOf(value.getValue()))
                    : key.equals("mfmBait") ? baitName(intOf(value.getValue())) : fieldText(key, value.getValue());
            data.add(key, caption(key), key.equals("mfmFish") ? "Fish" : "Text", text, value.getValue());
        }
        reply.put("header_data", data.toMap(2));

        Map<String, Object> graphs = new HashMap<>();
        graphs.put("index", 3);
        graphs.put("type", "graphs");
        graphs.put("data", speciesGraph(catches));
        reply.put("header_graphs", graphs);
        return reply;
    }

    /**
     * header_likes: likes {likes, comments, liked, share_url}, comments {comments: the newest
     * three comments}, likes_users {likes_users: angler rows}; each inner map with name, value and
     * edit.
     */
    public Map<String, Object> likesSection(String itemType, int itemId, User viewer, int index) {
        List<Comment> comments = store.content.commentsOf(itemType, itemId);
        List<Object> likers = likers(itemType, itemId, viewer);

        Map<String, Object> likes = detailItem(1, "Likes", "likes", "Text", likers.size(), likers.size());
        likes.put("likes", likers.size());
        likes.put("comments", comments.size());
        likes.put("liked", store.content.likesOf(itemType, itemId).contains(viewer.id));
        likes.put("share_url", store.getBaseUrl() + itemType + "/" + itemId);
        Map<String, Object> commentsMap = detailItem(2, "Comments", "comments", "Text", comments.size(), comments.size());
        commentsMap.put("comments", latestComments(comments, 3));
        Map<String, Object> likesUsers = detailItem(3, "Likes", "likes_users", "Text", likers.size(), likers.size());
        likesUsers.put("likes_users", likers.toArray());

        Map<String, Object> data = new HashMap<>();
        data.put("likes", likes);
        data.put("comments", commentsMap);
        data.put("likes_users", likesUsers);
        Map<String, Object> section = new HashMap<>();
        section.put("index", index);
        section.put("type", "likes");
        section.put("data", data);
        return section;
    }

    private Map<String, Object> photosSection(List<String> photos, int index) {
        Map<String, Object> section = new HashMap<>();
        section.put("index", index);
        section.put("type", "photos");
        section.put("data", photos.toArray());
        return section;
    }

    private Map<String, Object> mapSection(double lat, double lng, boolean privatePosition, int index) {
        Map<String, Object> data = new HashMap<>();
        data.put("lat", detailItem(1, "Latitude", "mfmLat", "Text", lat, lat));
        data.put("lng", detailItem(2, "Longitude", "mfmLng", "Text", lng, lng));
        Map<String, Object> section = new HashMap<>();
        section.put("index", index);
        section.put("type", "map");
        section.put("private", privatePosition ? 1 : 0);
        section.put("data", data);
        return section;
    }

    private static Map<String, Object> marker(String type, double lat, double lng, String title, String text, int id) {
        Map<String, Object> marker = new HashMap<>();
        marker.put("type", type);
        marker.put("mfmLat", lat);
        marker.put("mfmLng", lng);
        marker.put("title", title);
        marker.put("text", text);
        if (id > 0) {
            marker.put("id", id);
        }
        return marker;
    }

    /** One detail row: index, caption, name, type, value, edit (left out when null). */
    private static Map<String, Object> detailItem(int index, String caption, String name, String type, Object value, Object edit) {
        Map<String, Object> item = new HashMap<>();
        item.put("index", index);
        item.put("caption", caption);
        item.put("name", name);
        item.put("type", type);
        item.put("value", value);
        if (edit != null) {
            item.put("edit", edit);
        }
        return item;
    }

    /** A section of detail rows, indexed in the order added. */
    private static final class Section {
        private final String caption;
        private final Map<String, Object> items = new LinkedHashMap<>();

        Section(String caption) {
            this.caption = caption;
        }

        void add(String name, String caption, String type, Object value, Object edit) {
            items.put(name, detailItem(items.size() + 1, caption, name, type, value, edit));
        }

        Map<String, Object> toMap(int index) {
            Map<String, Object> section = new HashMap<>();
            section.put("index", index);
            section.put("type", "data");
            section.put("caption", caption);
            section.put("data", new HashMap<>(items));
            return section;
        }
    }

    /**
     * A bait as feed catch rows and ranked bait rows show it: color, batid, agid, isColor,
     * supplier, groupname.
     */
    public Map<String, Object> rowBait(BaitCatalog.Product product) {
        Map<String, Object> bait = new HashMap<>();
        bait.put("color", product.name);
        bait.put("batid", product.id);
        bait.put("agid", product.groupId);
        bait.put("isColor", product.isColor ? 1 : 0);
        bait.put("supplier", store.baits.brandOf(product).name);
        bait.put("groupname", store.baits.groupOf(product).name);
        return bait;
    }

    /** Bait row value: batid, agid, supplierID, fullname, isColor, image, url. */
    public Map<String, Object> bait(int productId) {
        BaitCatalog.Product product = store.baits.products.get(productId);
        Map<String, Object> bait = new HashMap<>();
        bait.put("batid", product.id);
        bait.put("agid", product.groupId);
        bait.put("supplierID", store.baits.brandOf(product).id);
        bait.put("fullname", baitName(productId));
        bait.put("isColor", product.isColor ? 1 : 0);
        bait.put("image", baitThumbUrl(product.id));
        bait.put("url", store.getBaseUrl() + "modules/zenretia/baits/data/images/larges/" + product.id + ".jpg");
        return bait;
    }

    // ---- Texts ---------------------------------------------------------------------------------

    public String nickname(int userId) {
        User user = store.users.get(userId);
        return user != null ? user.nickname : "";
    }

    /** The species name, or "-" for none. */
    public String fishName(int fishId) {
        String name = store.fish.get(fishId);
        return name != null ? name : "-";
    }

    /** "Brand Product", or "-" for none. */
    public String baitName(int productId) {
        BaitCatalog.Product product = store.baits.products.get(productId);
        return product != null ? store.baits.brandOf(product).name + " " + product.name : "-";
    }

    /** E.g. "4.25 kg" (mfmWeight's unit), or "-" for none. */
    public String weightText(Double weight) {
        return weight != null ? fieldText("mfmWeight", weight) : "-";
    }

    /** E.g. "86 cm" (mfmLength's unit), or "-" for none. */
    public String lengthText(Double length) {
        return length != null ? fieldText("mfmLength", length) : "-";
    }

    /** Catch title as the app builds it: "Pike 4.2 kg, 86 cm". */
    public String catchTitle(Catch c) {
        String title = fishName(c.fishId);
        String weight = weightText(c.weight);
        String length = lengthText(c.length);
        String size = !"-".equals(weight) ? weight + (!"-".equals(length) ? ", " + length : "") : length;
        return "-".equals(size) ? title : title + " " + size;
    }

    /** The moment's title, else its water's name, else "Moment". */
    public String momentTitle(Moment moment) {
        FishingWater water = store.fishingWaters.get(moment.waterId);
        return moment.title != null ? moment.title : water != null && !moment.privateLocation ? water.name : "Moment";
    }

    /** "Location, yyyy-MM-dd". */
    public String tripTitle(FishingTrip trip) {
        return trip.location + ", " + ContentStore.DATE.format(trip.start);
    }

    /**
     * A structure value as text: list fields → the item's label; range fields → the number with the
     * field's unit ("4.25 kg", "12 &amp;deg;C"); anything else → the value itself.
     */
    @SuppressWarnings("unchecked")
    public String fieldText(String key, Object value) {
        Map<String, Object> field = store.fields.get(key);
        if (field == null || value == null) {
            return String.valueOf(value);
        }
        if (field.get("values") instanceof Map) {
            Object item = ((Map<String, Object>) field.get("values")).get(value.toString());
            return item instanceof Map ? String.valueOf(((Map<String, Object>) item).get("value")) : value.toString();
        }
        if (field.get("units") instanceof Map) {
            Map<String, Object> units = (Map<String, Object>) field.get("units");
            Map<String, Object> unit = (Map<String, Object>) (units.containsKey("minor") ? units.get("minor") : units.get("major"));
            int decimals = units.containsKey("minor") ? (Integer) unit.get("precision") : 0;
            try {
                double number = Double.parseDouble(value.toString());
                String text = String.format(Locale.US, "%." + decimals + "f", number);
                if (text.contains(".")) {
                    text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
                }
                return text + " " + unit.get("label");
            } catch (NumberFormatException e) {
                return value.toString();
            }
        }
        return value.toString();
    }

    /** The caption of the form field, or the key when the data file has no such field. */
    public String caption(String key) {
        Map<String, Object> field = store.fields.get(key);
        return field != null ? String.valueOf(field.get("caption")) : key;
    }

    /** "2 h 05 min". */
    public static String durationText(Duration duration) {
        long minutes = duration.toMinutes();
        return String.format(Locale.US, "%d h %02d min", minutes / 60, minutes % 60);
    }

    /** Catches per hour with one decimal, e.g. "0.8" ("0.0" for no fishing time). */
    public static String catchesPerHour(int catches, Duration duration) {
        double hours = duration.toMinutes() / 60.0;
        return String.format(Locale.US, "%.1f", hours > 0 ? catches / hours : 0.0);
    }

    private String baitThumbUrl(int productId) {
        return store.getBaseUrl() + "modules/zenretia/baits/data/images/thumbs/" + productId + ".jpg";
    }

    private static Object wholeOrDecimal(double value) {
        return value == Math.rint(value) ? (Object) (int) value : (Object) value;
    }

    /** A whole number from a number or its text; 0 for anything else. */
    static int intOf(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** HTML bars: the trip's catches per species. */
    private String speciesGraph(List<Catch> catches) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Catch c : catches) {
            counts.merge(fishName(c.fishId), 1, Integer::sum);
        }
        StringBuilder html = new StringBuilder("<div class='graph'><h4>Catches per species</h4>");
        if (counts.isEmpty()) {
            html.append("<p>No catches</p>");
        }
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            html.append("<div>").append(count.getKey()).append(" <span style='display:inline-block;background:#3c7fa8;width:")
                    .append(20 * count.getValue()).append("px'>&nbsp;</span> ").append(count.getValue()).append("</div>");
        }
        return html.append("</div>").toString();
    }
}
