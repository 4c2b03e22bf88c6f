/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): one account of the in-memory store.
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An account with its profile and what the user follows, owns and has sent.
 */
public class User {
    public final int id;
    public String nickname;
    /** MD5 (lowercase hex) of the password; the app sends this value as the password. */
    public String passwordMd5;
    public String firstName;
    public String lastName;
    public int age;
    public String country;
    public String gender;
    public String email;
    public String headline;
    /** Facebook access token connected to this account, or null. */
    public String facebookToken;
    /** Password the server issued at a Facebook login (accepted by login2), or null. */
    public String facebookPassword;
    /** End of the premium period in Unix seconds; 0 = never premium. */
    public long premiumUntil;
    /** Whether only the user and the anglers they follow may see their profile. */
    public boolean privateProfile;

    /** Ids of the anglers this user follows. */
    public final Set<Integer> following = new LinkedHashSet<>();
    /** Bait product ids in the user's baitbox, in the order added. */
    public final List<Integer> baitbox = new ArrayList<>();
    /** Followed fishing water id → how it was followed ("manual", "around_point"). */
    public final Map<Integer, String> followedWaters = new LinkedHashMap<>();
    /** Last position sent by updateUserPosition, or null. */
    public Double lat;
    public Double lng;
    /** Push registration ids sent by setToken, one entry per call. */
    public final List<String> pushTokens = new ArrayList<>();
    /** Errors reported by logError: the data with the event under "event". */
    public final List<Map<String, Object>> loggedErrors = new ArrayList<>();

    public User(int id) {
        this.id = id;
    }

    /** Seconds of premium left now, never negative. */
    public int premiumSecondsLeft() {
        long left = premiumUntil - System.currentTimeMillis() / 1000L;
        return left > 0 ? (int) Math.min(left, Integer.MAX_VALUE) : 0;
    }
}
