/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the ranking of baits by the catches made
 * with them, as the bait lists of the analyzer and of a fishing water show it.
 */
package com.zenretia.stubs.server;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Ranks the baits of a set of catches: most catches first, then most catches per hour, then the
 * lower product id. Catches without a known bait are left out. Rows are bait rows:
 * catches, catchH, time, tripcatch (texts) and bait {color, batid, agid, isColor, supplier,
 * groupname}.
 */
public class BaitRanking {
    /** Rows per page of the bait lists (page numbers start at 1). */
    public static final int PAGE_SIZE = 25;

    private final Store store;
    private final ContentReplies replies;

    public BaitRanking(Store store) {
        this.store = store;
        this.replies = new ContentReplies(store);
    }

    /** One bait's tally: its catches and the trips they were made on. */
    private static final class Tally {
        final int productId;
        int catches;
        final Set<Integer> trips = new LinkedHashSet<>();
        Duration time = Duration.ZERO;

        Tally(int productId) {
            this.productId = productId;
        }

        double perHour() {
            return BaitRanking.perHour(catches, time);
        }
    }

    /** Catches per hour of the time; 0 without time. */
    static double perHour(int catches, Duration time) {
        long minutes = time.toMinutes();
        return minutes > 0 ? catches * 60.0 / minutes : 0;
    }

    /**
     * The ranked rows of the catches' baits. time = the fishing time of the trips the bait caught
     * on, tripcatch = the number of those trips, catchH = catches per hour of that time.
     */
    public List<Map<String, Object>> rows(Iterable<Catch> catches) {
        Map<Integer, Tally> tallies = new LinkedHashMap<>();
        for (Catch c : catches) {
            if (!store.baits.products.containsKey(c.baitId)) {
                continue;
            }
            Tally tally = tallies.computeIfAbsent(c.baitId, Tally::new);
            tally.catches++;
            FishingTrip trip = store.content.trips.get(c.tripId);
            if (trip != null && tally.trips.add(trip.id)) {
                tally.time = tally.time.plus(trip.fishingTime());
            }
        }
        List<Tally> ranked = new ArrayList<>(tallies.values());
        ranked.sort((a, b) -> a.catches != b.catches ? Integer.compare(b.catches, a.catches)
                : a.perHour() != b.perHour() ? Double.compare(b.perHour(), a.perHour()) : Integer.compare(a.productId, b.productId));

        List<Map<String, Object>> rows = new ArrayList<>();
        for (Tally tally : ranked) {
            rows.add(row(tally));
        }
        return rows;
    }

    /** The rows of one page (from 1); past the last page an empty list, which ends paging. */
    public static <T> List<T> page(List<T> rows, int page) {
        return AnglersArea.page(rows, page, PAGE_SIZE);
    }

    private Map<String, Object> row(Tally tally) {
        Map<String, Object> row = new HashMap<>();
        row.put("catches", String.valueOf(tally.catches));
        row.put("catchH", String.format(Locale.US, "%.1f", tally.perHour()));
        row.put("time", ContentReplies.durationText(tally.time));
        row.put("tripcatch", String.valueOf(tally.trips.size()));
        row.put("bait", replies.rowBait(store.baits.products.get(tally.productId)));
        return row;
    }
}
