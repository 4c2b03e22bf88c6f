/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): fish species methods.
 */
package com.zenretia.stubs.server;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.xmlrpc.XmlRpcException;

/**
 * commonFish, searchFish, getFish.
 */
public class SpeciesArea {
    private final Store store;
    private final ContentReplies replies;

    public SpeciesArea(Store store) {
        this.store = store;
        this.replies = new ContentReplies(store);
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("commonFish", this::commonFish);
        dispatcher.add("searchFish", this::searchFish);
        dispatcher.add("getFish", this::getFish);
    }

    /** [u, p] → every species, the most caught first, then by name. */
    private Object commonFish(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Map<Integer, Integer> caught = new HashMap<>();
        for (Catch c : store.content.catches.values()) {
            caught.merge(c.fishId, 1, Integer::sum);
        }
        List<Integer> ids = new ArrayList<>(store.fish.keySet());
        ids.sort(Comparator.comparing((Integer id) -> -caught.getOrDefault(id, 0)).thenComparing(id -> store.fish.get(id)));
        List<Object> reply = new ArrayList<>();
        for (Integer id : ids) {
            reply.add(replies.fish(id, user));
        }
        return reply;
    }

    /** [u, p, query] → the species whose name contains the query (any case), by name. */
    private Object searchFish(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        String query = String.valueOf(params.string(2)).trim().toLowerCase(Locale.ROOT);
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, String> fish : store.fish.entrySet()) {
            if (fish.getValue().toLowerCase(Locale.ROOT).contains(query)) {
                ids.add(fish.getKey());
            }
        }
        ids.sort(Comparator.comparing(id -> store.fish.get(id)));
        List<Object> reply = new ArrayList<>();
        for (Integer id : ids) {
            reply.add(replies.fish(id, user));
        }
        return reply;
    }

    /**
     * [u, p, fishId] → {fishName, catches (all anglers), fishingTime (of the trips the species was
     * caught on), fishingTimeCatch (that time per catch of the species on those trips), species
     * (scientific name)}, all texts; {} for an unknown species.
     */
    private Object getFish(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        int fishId = params.integer(2);
        if (!store.fish.containsKey(fishId)) {
            return new HashMap<String, Object>();
        }
        int catches = 0;
        int tripCatches = 0;
        Set<Integer> tripIds = new HashSet<>();
        for (Catch c : store.content.catches.values()) {
            if (c.fishId == fishId) {
                catches++;
                if (store.content.trips.containsKey(c.tripId)) {
                    tripCatches++;
                    tripIds.add(c.tripId);
                }
            }
        }
        Duration time = Duration.ZERO;
        for (Integer tripId : tripIds) {
            time = time.plus(store.content.trips.get(tripId).fishingTime());
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("fishName", store.fish.get(fishId));
        reply.put("catches", String.valueOf(catches));
        reply.put("fishingTime", ContentReplies.durationText(time));
        reply.put("fishingTimeCatch", tripCatches > 0 ? ContentReplies.durationText(time.dividedBy(tripCatches)) : "-");
        reply.put("species", store.fishLatinNames.getOrDefault(fishId, ""));
        return reply;
    }
}
