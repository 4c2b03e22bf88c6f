/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): fishing-water details, following waters
 * and a water's bait list.
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * fishingwater, followFishingwater, unfollowFishingwater, getFishingwaterFollowers,
 * getFishingwaterFollowingCount, unfollowFishingwatersBySource, getAnalyzBaitList.
 */
public class WatersArea {
    /** Source of the follows made on a water's own follow button. */
    public static final String SOURCE_MANUAL = "manual";

    /** How many items of each section the details show before "show all". */
    static final int LATEST_CATCHES = 3;
    static final int LATEST_MOMENTS = 4;
    static final int LATEST_TRIPS = 2;
    static final int TOP_BAITS = 3;
    static final int LATEST_COMMENTS = 3;

    private final Store store;
    private final ContentReplies replies;
    private final BaitRanking baitRanking;

    public WatersArea(Store store) {
        this.store = store;
        this.replies = new ContentReplies(store);
        this.baitRanking = new BaitRanking(store);
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("fishingwater", this::fishingwater);
        dispatcher.add("followFishingwater", this::followFishingwater);
        dispatcher.add("unfollowFishingwater", this::unfollowFishingwater);
        dispatcher.add("getFishingwaterFollowers", this::getFishingwaterFollowers);
        dispatcher.add("getFishingwaterFollowingCount", this::getFishingwaterFollowingCount);
        dispatcher.add("unfollowFishingwatersBySource", this::unfollowFishingwatersBySource);
        dispatcher.add("getAnalyzBaitList", this::getAnalyzBaitList);
    }

    /**
     * [u, p, fishingWaterId] → the water's details: id, name, region, country, lat, lng,
     * share_url, followed, follower_count, the counts, comments (newest three), catches (latest),
     * kings (the heaviest of each species), moments (latest; private locations of others left
     * out), ongoingTrips, trips (latest finished), baits (most catches first, with catchesCount),
     * species (with catchesCount, most first); {} for an unknown water.
     */
    private Object fishingwater(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        FishingWater water = store.fishingWaters.get(params.integer(2));
        Map<String, Object> reply = new HashMap<>();
        if (water == null) {
            return reply;
        }

        List<Catch> catches = new ArrayList<>();
        for (Catch c : store.content.catches.values()) {
            if (c.waterId == water.id) {
                catches.add(c);
            }
        }
        catches.sort(Comparator.comparing((Catch c) -> c.dateTime).thenComparing(c -> c.id).reversed());
        List<Moment> moments = new ArrayList<>();
        for (Moment moment : store.content.moments.values()) {
            if (moment.waterId == water.id && (!moment.privateLocation || moment.ownerId == user.id)) {
                moments.add(moment);
            }
        }
        moments.sort(Comparator.comparing((Moment m) -> m.dateTime).thenComparing(m -> m.id).reversed());
        List<FishingTrip> trips = new ArrayList<>();
        for (FishingTrip trip : store.content.trips.values()) {
            if (trip.waterId == water.id) {
                trips.add(trip);
            }
        }
        trips.sort(Comparator.comparing((FishingTrip t) -> t.start).thenComparing(t -> t.id).reversed());

        reply.put("id", water.id);
        reply.put("name", water.name);
        reply.put("region", water.region);
        reply.put("country", water.country);
        reply.put("lat", water.lat);
        reply.put("lng", water.lng);
        reply.put("share_url", store.getBaseUrl() + "fishingwater/" + water.id);
        reply.put("followed", user.followedWaters.containsKey(water.id));
        reply.put("follower_count", followers(water.id).size());

        List<Comment> comments = store.content.commentsOf("fishingwater", water.id);
        reply.put("comments", replies.latestComments(comments, LATEST_COMMENTS));
        reply.put("commentsCount", comments.size());

        List<Object> latest = new ArrayList<>();
        List<Object> kings = new ArrayList<>();
        List<Catch> kingCatches = new ArrayList<>();
        for (Catch c : catches) {
            if (latest.size() < LATEST_CATCHES) {
                latest.add(replies.catchItem(c, "list"));
            }
            if (store.content.isKing(c)) {
                kingCatches.add(c);
            }
        }
        kingCatches.sort(Comparator.comparing((Catch c) -> c.weight).reversed());
        for (Catch c : kingCatches) {
            kings.add(replies.catchItem(c, "list"));
        }
        reply.put("catches", latest.toArray());
        reply.put("kings", kings.toArray());
        reply.put("catchesCount", catches.size());

        List<Object> momentItems = new ArrayList<>();
        for (Moment moment : moments.subList(0, Math.min(LATEST_MOMENTS, moments.size()))) {
            momentItems.add(replies.momentItem(moment));
        }
        reply.put("moments", momentItems.toArray());
        reply.put("momentsCount", moments.size());

        List<Object> ongoing = new ArrayList<>();
        List<Object> finished = new ArrayList<>();
        for (FishingTrip trip : trips) {
            if (trip.isOngoing()) {
                ongoing.add(replies.tripItem(trip));
            } else if (finished.size() < LATEST_TRIPS) {
                finished.add(replies.tripItem(trip));
            }
        }
        reply.put("ongoingTrips", ongoing.toArray());
        reply.put("trips", finished.toArray());
        reply.put("tripsCount", trips.size());

        List<Map<String, Object>> ranked = baitRanking.rows(catches);
        reply.put("baits", new BaitsArea(store).rankedProducts(ranked.subList(0, Math.min(TOP_BAITS, ranked.size()))).toArray());
        reply.put("baitsCount", ranked.size());

        Map<Integer, Integer> speciesCounts = new LinkedHashMap<>();
        for (Catch c : catches) {
            if (store.fish.containsKey(c.fishId)) {
                speciesCounts.merge(c.fishId, 1, Integer::sum);
            }
        }
        reply.put("species", replies.speciesWithCounts(speciesCounts));
        return reply;
    }

    /** [u, p, fishingWaterId] → true once followed (a water already followed keeps its source); false for an unknown water. */
    private Object followFishingwater(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        int waterId = params.integer(2);
        if (!store.fishingWaters.containsKey(waterId)) {
            return Boolean.FALSE;
        }
        user.followedWaters.putIfAbsent(waterId, SOURCE_MANUAL);
        return Boolean.TRUE;
    }

    /** [u, p, fishingWaterId] → true; the water is no longer followed, however it was. */
    private Object unfollowFishingwater(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        user.followedWaters.remove(params.integer(2));
        return Boolean.TRUE;
    }

    /** [u, p, fishingWaterId, page (from 1), pageSize] → the anglers following the water; an empty page ends paging. */
    private Object getFishingwaterFollowers(Dispatcher.Params params) throws XmlRpcException {
        User viewer = params.user();
        List<Object> page = new ArrayList<>();
        for (User follower : AnglersArea.page(followers(params.integer(2)), params.integer(3), params.integer(4))) {
            page.add(replies.angler(follower, viewer));
        }
        return page;
    }

    /** [u, p, source] → {count}: how many waters the user follows from that source. */
    private Object getFishingwaterFollowingCount(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        String source = params.string(2);
        int count = 0;
        for (String followedBy : user.followedWaters.values()) {
            count += followedBy.equals(source) ? 1 : 0;
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("count", count);
        return reply;
    }

    /** [u, p, source] → the number of waters unfollowed: those the user follows from that source. */
    private Object unfollowFishingwatersBySource(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        String source = params.string(2);
        int count = 0;
        for (Iterator<String> it = user.followedWaters.values().iterator(); it.hasNext(); ) {
            if (it.next().equals(source)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    /**
     * [u, p, filter, page (from 1)] → a page of the baits of the catches matching the filter (the
     * app sends {fishing_water_id}), ranked by {@link BaitRanking}. Open to every user,
     * unlike the analyzer's lists (no 702): it is the water's public list of top baits, whose screen
     * (FilteredBaitsActivity) has no paywall, and the analyzer sends it only for a fishing_water_id,
     * which its filter structure has no field for.
     */
    private Object getAnalyzBaitList(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        ContentFilter filter = new ContentFilter(store, params.map(2));
        List<Catch> catches = new ArrayList<>();
        for (Catch c : store.content.catches.values()) {
            if (filter.matches(c)) {
                catches.add(c);
            }
        }
        return BaitRanking.page(baitRanking.rows(catches), params.integer(3)).toArray();
    }

    /** The users following the water, by id. */
    private List<User> followers(int waterId) {
        List<User> followers = new ArrayList<>();
        for (User user : store.users.values()) {
            if (user.followedWaters.containsKey(waterId)) {
                followers.add(user);
            }
        }
        return followers;
    }
}
