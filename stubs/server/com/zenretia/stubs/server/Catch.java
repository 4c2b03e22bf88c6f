/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): one catch of the in-memory store.
 */
package com.zenretia.stubs.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A logged catch. The common fields have their own members; every other catch-structure value the
 * app sent (weather, advanced keys such as mfmCatchDepth) is kept in {@link #values} under its
 * structure key. Likes and comments are kept in {@link ContentStore} (item type "catch").
 */
public class Catch {
    public final int id;
    public int ownerId;
    /** Fishing water id, or 0 when the catch is at no known water. */
    public int waterId;
    /** Fishing trip id, or 0 when logged outside a trip. */
    public int tripId;
    /** Fish species id, or 0 when not given. */
    public int fishId;
    /** Bait product id, or 0 when not given. */
    public int baitId;
    /** Key of the mfmMethod list, or null. */
    public String method;
    /** Weight in kg, or null. */
    public Double weight;
    /** Length in cm, or null. */
    public Double length;
    /** Date and time of the catch (minute precision). */
    public LocalDateTime dateTime;
    /** Position, or null. */
    public Double lat;
    public Double lng;
    public String description = "";
    /** Catch and release (mfmCnr). */
    public boolean released;
    /** The position is shown to the owner only (privatePosition). */
    public boolean privatePosition;
    /** Other structure field values: key → value as sent (String, Integer or Double). */
    public final Map<String, Object> values = new LinkedHashMap<>();
    /** Image names of the photos, in upload order (served as "catch/&lt;name&gt;" images). */
    public final List<String> photos = new ArrayList<>();

    public Catch(int id) {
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
