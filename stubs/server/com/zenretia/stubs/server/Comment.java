/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): one comment of the in-memory store.
 */
package com.zenretia.stubs.server;

/**
 * A comment on an item: a catch, moment, trip, fishing water or ad.
 */
public class Comment {
    public final int id;
    /** "catch", "moment", "trip", "fishingwater" or "ad". */
    public String itemType;
    public int itemId;
    public int authorId;
    public String text;
    /** Unix seconds. */
    public long time;

    public Comment(int id) {
        this.id = id;
    }
}
