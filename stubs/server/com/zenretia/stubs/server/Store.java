/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the in-memory store all method areas share.
 */
package com.zenretia.stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in knows: accounts, fishing waters, reference data from the data file, and
 * what the app sent since the start. Not thread-safe by itself: the dispatcher runs one method at a
 * time on it.
 */
public class Store {

    /**
     * One header of a form structure: its key, caption and the keys of its fields in order.
     */
    public static class StructureHeader {
        public final String key;
        public final String caption;
        public final List<String> fieldKeys;

        public StructureHeader(String key, String caption, List<String> fieldKeys) {
            this.key = key;
            this.caption = caption;
            this.fieldKeys = fieldKeys;
        }
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, FishingWater> fishingWaters = new LinkedHashMap<>();
    /** Fish species id → name. */
    public final Map<Integer, String> fish = new LinkedHashMap<>();
    /** Fish species id → scientific name. */
    public final Map<Integer, String> fishLatinNames = new LinkedHashMap<>();
    public final BaitCatalog baits = new BaitCatalog();
    /** Form field key → field struct as sent to the app (without its index). */
    public final Map<String, Map<String, Object>> fields = new LinkedHashMap<>();
    /** Structure method name (without "dolphin.") → its headers in order. */
    public final Map<String, List<StructureHeader>> structures = new LinkedHashMap<>();
    /** Analyzer graphs: {title, type}. */
    public final List<String[]> graphs = new ArrayList<>();
    public final Map<String, Boolean> featureFlags = new LinkedHashMap<>();
    /** Premium products of the store by SKU. */
    public final Map<String, PremiumArea.Product> premiumProducts = new LinkedHashMap<>();
    /** Uploaded images by kind and name, e.g. "avatar/1", "catch/&lt;name&gt;", "moment/&lt;name&gt;". */
    public final Map<String, byte[]> images = new HashMap<>();
    /** Catches, fishing trips, moments, comments and likes. */
    public final ContentStore content = new ContentStore();
    /** Reference weather of the data file (getWeather, getWeatherByDate). */
    public final Weather weather = new Weather();

    private final SecureRandom random = new SecureRandom();
    private String baseUrl = "";

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Base URL of the stand-in, ending with "/".
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** Avatar thumbnail URL, built like the app's UrlHelper.getAvatarThumbUrl. */
    public String avatarThumbUrl(int userId) {
        return baseUrl + "ajax/avatar.php?userID=" + userId;
    }

    public User userByName(String nickname) {
        for (User user : users.values()) {
            if (user.nickname.equals(nickname)) {
                return user;
            }
        }
        return null;
    }

    public User userByFacebookToken(String token) {
        for (User user : users.values()) {
            if (user.facebookToken != null && user.facebookToken.equals(token)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user whose credentials these are, or null. The password may be the MD5 of the account
     * password (what the app sends after login), the plain password (what the app keeps after a
     * password change in the settings) or the password issued at a Facebook login.
     */
    public User authenticate(String nickname, String password) {
        User user = nickname != null ? userByName(nickname) : null;
        if (user == null || password == null) {
            return null;
        }
        if (password.equals(user.passwordMd5) || md5(password).equals(user.passwordMd5)
                || password.equals(user.facebookPassword)) {
            return user;
        }
        return null;
    }

    /**
     * The password a Facebook login hands out: made once per user, then the same on every login.
     */
    public String issueFacebookPassword(User user) {
        if (user.facebookPassword == null) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            user.facebookPassword = "fb" + hex(bytes);
        }
        return user.facebookPassword;
    }

    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
