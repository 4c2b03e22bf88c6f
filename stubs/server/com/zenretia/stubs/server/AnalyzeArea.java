/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): analyzer methods.
 */
package com.zenretia.stubs.server;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.xmlrpc.XmlRpcException;

/**
 * graphs, getAnalyzeCatches, getAnalyzeBaitList, getAnalyzFishList, getAnalyz.
 *
 * The analyzer works on the catches of all anglers that match the filter the app sends
 * (ContentFilter: the analyze filter values, the map's lat/lng, mfmBait or mfmFish). It is for
 * premium users only: to others every method but graphs answers {error: 702}. A position that
 * is private to another angler is neither shown nor matched by an area.
 */
public class AnalyzeArea {
    /** The error the app answers with its paywall (ApiErrorCodes.ANALYZER_ACCESS_DENIED). */
    public static final int ERROR_ACCESS_DENIED = 702;

    private final Store store;
    private final ContentReplies replies;
    private final BaitRanking baitRanking;
    private final Charts charts;

    public AnalyzeArea(Store store) {
        this.store = store;
        this.replies = new ContentReplies(store);
        this.baitRanking = new BaitRanking(store);
        this.charts = new Charts(store);
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("graphs", this::graphs);
        dispatcher.add("getAnalyzeCatches", this::getAnalyzeCatches);
        dispatcher.add("getAnalyzeBaitList", this::getAnalyzeBaitList);
        dispatcher.add("getAnalyzFishList", this::getAnalyzFishList);
        dispatcher.add("getAnalyz", this::getAnalyz);
    }

    /**
     * [u, p] → [{name, graph}] in the data file's order.
     */
    private Object graphs(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        List<Object> graphs = new ArrayList<>();
        for (String[] graph : store.graphs) {
            Map<String, Object> item = new HashMap<>();
            item.put("name", graph[0]);
            item.put("graph", graph[1]);
            graphs.add(item);
        }
        return graphs;
    }

    /**
     * [u, p, filter] → {catchesCount (all matching catches), catches (map catch items of those
     * with a position the user may see)}.
     */
    private Object getAnalyzeCatches(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        if (!isPremium(user)) {
            return accessDenied();
        }
        List<Catch> catches = matching(user, params.map(2));
        List<Object> items = new ArrayList<>();
        for (Catch c : catches) {
            if (positionShown(c, user)) {
                items.add(replies.catchItem(c, "map"));
            }
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("catchesCount", catches.size());
        reply.put("catches", items.toArray());
        return reply;
    }

    /** [u, p, filter, page (from 1)] → a page of bait rows of the matching catches, by BaitRanking. */
    private Object getAnalyzeBaitList(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        if (!isPremium(user)) {
            return accessDenied();
        }
        return BaitRanking.page(baitRanking.rows(matching(user, params.map(2))), params.integer(3)).toArray();
    }

    /**
     * [u, p, filter, page (from 1)] → a page of the matching catches' species (rows of fishname,
     * fishid, catches, catches_h): most catches first, then most per hour of the trips they were
     * caught on, then the lower id.
     */
    private Object getAnalyzFishList(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        if (!isPremium(user)) {
            return accessDenied();
        }
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        Map<Integer, Set<Integer>> trips = new HashMap<>();
        for (Catch c : matching(user, params.map(2))) {
            if (store.fish.containsKey(c.fishId)) {
                counts.merge(c.fishId, 1, Integer::sum);
                Set<Integer> tripIds = trips.computeIfAbsent(c.fishId, id -> new HashSet<>());
                if (store.content.trips.containsKey(c.tripId)) {
                    tripIds.add(c.tripId);
                }
            }
        }
        Map<Integer, Duration> times = new HashMap<>();
        for (Map.Entry<Integer, Set<Integer>> fishTrips : trips.entrySet()) {
            Duration time = Duration.ZERO;
            for (int tripId : fishTrips.getValue()) {
                time = time.plus(store.content.trips.get(tripId).fishingTime());
            }
            times.put(fishTrips.getKey(), time);
        }
        List<Integer> ids = new ArrayList<>(counts.keySet());
        ids.sort(Comparator.comparing((Integer id) -> -counts.get(id)).thenComparing(id -> -BaitRanking.perHour(counts.get(id), times.get(id)))
                .thenComparing(id -> id));
        List<Object> rows = new ArrayList<>();
        for (Integer id : ids) {
            Map<String, Object> row = new HashMap<>();
            row.put("fishname", store.fish.get(id));
            row.put("fishid", id);
            row.put("catches", String.valueOf(counts.get(id)));
            row.put("catches_h", ContentReplies.catchesPerHour(counts.get(id), times.get(id)));
            rows.add(row);
        }
        return BaitRanking.page(rows, params.integer(3)).toArray();
    }

    /**
     * [u, p, graphType, filter] → the graph of the matching catches: a script that writes its bar
     * chart (Charts) into the graph page, titled as the graph list names the type.
     */
    private Object getAnalyz(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        if (!isPremium(user)) {
            return accessDenied();
        }
        String type = params.string(2);
        List<Catch> catches = matching(user, params.map(3));
        String title = type;
        for (String[] graph : store.graphs) {
            title = graph[1].equals(type) ? graph[0] : title;
        }
        return Charts.script(Charts.html(title + " (" + catches.size() + (catches.size() == 1 ? " catch)" : " catches)"),
                charts.count(type, catches)));
    }

    /** Whether the user has premium time left (given only by activatePurchase). */
    static boolean isPremium(User user) {
        return user.premiumSecondsLeft() > 0;
    }

    /** {error: 702} (an int, as the app casts it). */
    static Map<String, Object> accessDenied() {
        Map<String, Object> reply = new HashMap<>();
        reply.put("error", ERROR_ACCESS_DENIED);
        return reply;
    }

    /**
     * The catches matching the filter, oldest first; with an area (lat or lng) only those whose
     * position the user may see.
     */
    private List<Catch> matching(User user, Map<String, Object> filterValues) throws XmlRpcException {
        ContentFilter filter = new ContentFilter(store, filterValues);
        boolean byArea = filterValues.containsKey("lat") || filterValues.containsKey("lng");
        List<Catch> catches = new ArrayList<>();
        for (Catch c : store.content.catches.values()) {
            if ((!byArea || positionShown(c, user)) && filter.matches(c)) {
                catches.add(c);
            }
        }
        catches.sort(Comparator.comparing((Catch c) -> c.dateTime).thenComparing(c -> c.id));
        return catches;
    }

    private static boolean positionShown(Catch c, User user) {
        return c.lat != null && c.lng != null && (!c.privatePosition || c.ownerId == user.id);
    }
}
