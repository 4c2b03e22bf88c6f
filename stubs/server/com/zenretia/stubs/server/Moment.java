/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): one moment of the in-memory store.
 */
package com.zenretia.stubs.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * A logged moment: a note with photos, at a water and/or during a trip. Likes and comments are kept
 * in {@link ContentStore} (item type "moment").
 */
public class Moment {
    public final int id;
    public int ownerId;
    /** Fishing water id, or 0. */
    public int waterId;
    /** Fishing trip id, or 0. */
    public int tripId;
    public LocalDateTime dateTime;
    /** Title, or null: lists then show the water's name (or "Moment"). */
    public String title;
    public String description = "";
    /** Position, or null. */
    public Double lat;
    public Double lng;
    public boolean privatePosition;
    /** The location (water) is shown to the owner only (privateLocation). */
    public boolean privateLocation;
    /** Image names of the photos (served as "moment/&lt;name&gt;" images). */
    public final List<String> photos = new ArrayList<>();

    public Moment(int id) {
        this.id = id;
    }

    /** "yyyy-MM-dd". */
    public String date() {
        return ContentStore.DATE.format(dateTime);
    }

    /** "HH:mm". */
    public String time() {
        return ContentStore.TIME.format(dateTime);
    }
}
