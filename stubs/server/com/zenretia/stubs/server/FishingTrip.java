/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): one fishing trip of the in-memory store.
 */
package com.zenretia.stubs.server;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A fishing trip: started at a water, possibly paused and continued, stopped. Its catches and
 * moments are those whose tripId is this trip's id ({@link ContentStore#catchesOfTrip},
 * {@link ContentStore#momentsOfTrip}). Likes and comments are kept in {@link ContentStore} (item
 * type "trip").
 */
public class FishingTrip {

    public enum Status { RUNNING, PAUSED, STOPPED }

    /** A position sent during the trip. */
    public static class Position {
        public final double lat;
        public final double lng;
        public final LocalDateTime time;

        public Position(double lat, double lng, LocalDateTime time) {
            this.lat = lat;
            this.lng = lng;
            this.time = time;
        }
    }

    /**
     * Something that happened on the trip, in order: "started", "changed" (data sent with
     * changeFishingTripData), "paused", "continued", "stopped"; with the data sent then.
     */
    public static class Event {
        public final String type;
        public final LocalDateTime time;
        public final Map<String, Object> data;

        public Event(String type, LocalDateTime time, Map<String, Object> data) {
            this.type = type;
            this.time = time;
            this.data = data;
        }
    }

    public final int id;
    public int ownerId;
    /** Fishing water id, or 0 for a place that is no known water. */
    public int waterId;
    /** Name of the place (the Location value), shown as the trip's title. */
    public String location = "";
    public Status status = Status.RUNNING;
    public LocalDateTime start;
    /** Null while not stopped. */
    public LocalDateTime stop;
    /** The location is shown to the owner only (privateLocation). */
    public boolean privateLocation;
    /** Positions are shown to the owner only (privatePosition). */
    public boolean privatePosition;
    /** Current trip values as sent (Location, mfmWaterType, mfmFish, mfmMethod, mfmBait, weather keys, …). */
    public final Map<String, Object> values = new LinkedHashMap<>();
    public final List<Position> positions = new ArrayList<>();
    public final List<Event> events = new ArrayList<>();

    public FishingTrip(int id) {
        this.id = id;
    }

    public boolean isOngoing() {
        return status != Status.STOPPED;
    }

    /** Time fished: start to stop (or to now while ongoing), without the paused spans. */
    public Duration fishingTime() {
        LocalDateTime end = stop != null ? stop : LocalDateTime.now();
        Duration total = Duration.between(start, end);
        LocalDateTime pausedAt = null;
        for (Event event : events) {
            if ("paused".equals(event.type)) {
                pausedAt = event.time;
            } else if ("continued".equals(event.type) && pausedAt != null) {
                total = total.minus(Duration.between(pausedAt, event.time));
                pausedAt = null;
            }
        }
        if (pausedAt != null) {
            total = total.minus(Duration.between(pausedAt, end));
        }
        return total.isNegative() ? Duration.ZERO : total;
    }
}
