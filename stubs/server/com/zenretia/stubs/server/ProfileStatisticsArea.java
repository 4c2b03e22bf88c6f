/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the statistics of the user's own catches.
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * getProfileStatistics. Premium only, like the analyzer: to other users it answers {error: 702}.
 */
public class ProfileStatisticsArea {
    private final Store store;
    private final ContentReplies replies;
    private final BaitRanking baitRanking;
    private final BaitsArea baitsArea;
    private final Charts charts;

    public ProfileStatisticsArea(Store store) {
        this.store = store;
        this.replies = new ContentReplies(store);
        this.baitRanking = new BaitRanking(store);
        this.baitsArea = new BaitsArea(store);
        this.charts = new Charts(store);
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("getProfileStatistics", this::getProfileStatistics);
    }

    /**
     * [u, p, {year}] (no year = all time) → the user's catches of that time: baits (baitbox
     * products with catchesCount, by BaitRanking), species and fishingwaters (id, name, region,
     * country, followed, catchesCount), the most catches first (then the lower id), and the HTML
     * charts months and methods; without catches the charts are left out.
     */
    private Object getProfileStatistics(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        if (!AnalyzeArea.isPremium(user)) {
            return AnalyzeArea.accessDenied();
        }
        Object year = params.map(2).get("year");
        List<Catch> catches = new ArrayList<>();
        for (Catch c : store.content.catches.values()) {
            if (c.ownerId == user.id && (year == null || c.dateTime.getYear() == Dispatcher.Params.toInt(year))) {
                catches.add(c);
            }
        }

        Map<Integer, Integer> speciesCounts = new LinkedHashMap<>();
        Map<Integer, Integer> waterCounts = new LinkedHashMap<>();
        for (Catch c : catches) {
            if (store.fish.containsKey(c.fishId)) {
                speciesCounts.merge(c.fishId, 1, Integer::sum);
            }
            if (store.fishingWaters.containsKey(c.waterId)) {
                waterCounts.merge(c.waterId, 1, Integer::sum);
            }
        }
        List<Object> waters = new ArrayList<>();
        for (Map.Entry<Integer, Integer> count : ContentReplies.ranked(waterCounts)) {
            FishingWater water = store.fishingWaters.get(count.getKey());
            Map<String, Object> item = new HashMap<>();
            item.put("id", water.id);
            item.put("name", water.name);
            item.put("region", water.region);
            item.put("country", water.country);
            item.put("followed", user.followedWaters.containsKey(water.id));
            item.put("catchesCount", count.getValue());
            waters.add(item);
        }

        Map<String, Object> reply = new HashMap<>();
        reply.put("baits", baitsArea.rankedProducts(baitRanking.rows(catches)).toArray());
        reply.put("species", replies.speciesWithCounts(speciesCounts));
        reply.put("fishingwaters", waters.toArray());
        if (!catches.isEmpty()) {
            reply.put("months", Charts.html("Catches per month", charts.count("Date", catches)));
            reply.put("methods", Charts.html("Catches per method", charts.count("Method", catches)));
        }
        return reply;
    }
}
