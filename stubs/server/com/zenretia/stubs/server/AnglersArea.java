/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): anglers, follows, profiles and
 * invitations.
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.xmlrpc.XmlRpcException;

/**
 * getAnglersPage, getFilteredAnglers, getAnglers, getAnglersLatLng, getFollowers, getFollowing,
 * follow, unfollow, getUserInfo, getHomepageInfo, getFollowingFishingwaters, getAnglersByEmail,
 * inviteFriend, getFacebookFriends.
 */
public class AnglersArea {
    /** Section types of getAnglersPage, sent back to getFilteredAnglers. */
    public static final String TYPE_NEARBY = "nearby";
    public static final String TYPE_ACTIVE = "active";
    /** Anglers within this distance of a point are near it. */
    static final double NEARBY_KM = 50;
    /** Anglers shown in each section of getAnglersPage. */
    static final int SECTION_SIZE = 5;
    /** Page size of getFollowingFishingwaters (the app sends none). */
    static final int WATERS_PAGE = 20;

    private final Store store;
    private final ContentReplies replies;
    /** Invitations sent by inviteFriend: {inviter id, e-mail}, oldest first. */
    private final List<Object[]> invitations = new ArrayList<>();

    public AnglersArea(Store store) {
        this.store = store;
        this.replies = new ContentReplies(store);
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("getAnglersPage", this::getAnglersPage);
        dispatcher.add("getFilteredAnglers", this::getFilteredAnglers);
        dispatcher.add("getAnglers", this::getAnglers);
        dispatcher.add("getAnglersLatLng", this::getAnglersLatLng);
        dispatcher.add("getFollowers", this::getFollowers);
        dispatcher.add("getFollowing", this::getFollowing);
        dispatcher.add("follow", this::follow);
        dispatcher.add("unfollow", this::unfollow);
        dispatcher.add("getUserInfo", this::getUserInfo);
        dispatcher.add("getHomepageInfo", this::getHomepageInfo);
        dispatcher.add("getFollowingFishingwaters", this::getFollowingFishingwaters);
        dispatcher.add("getAnglersByEmail", this::getAnglersByEmail);
        dispatcher.add("inviteFriend", this::inviteFriend);
        dispatcher.add("getFacebookFriends", this::getFacebookFriends);
    }

    // ---- Angler lists --------------------------------------------------------------------------

    /**
     * [u, p, {lat, lng}] → the page sections with anglers: anglers near the point, then the most
     * active anglers; a section without anglers is left out.
     */
    private Object getAnglersPage(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Map<String, Object> point = params.map(2);
        List<Object> sections = new ArrayList<>();
        addSection(sections, user, TYPE_NEARBY, "Anglers near you", "More anglers near you", nearby(user, point));
        addSection(sections, user, TYPE_ACTIVE, "Most active anglers", "More active anglers", mostActive(user));
        return sections;
    }

    private void addSection(List<Object> sections, User viewer, String type, String caption, String more, List<User> anglers) {
        if (anglers.isEmpty()) {
            return;
        }
        Map<String, Object> section = new HashMap<>();
        section.put("type", type);
        section.put("caption", caption);
        section.put("more", more);
        section.put("anglers", anglers(anglers.subList(0, Math.min(SECTION_SIZE, anglers.size())), viewer));
        sections.add(section);
    }

    /**
     * [u, p, sectionType, {lat, lng}, page (1..), count] → one page of the section's anglers
     * (angler rows); an unknown type has none.
     */
    private Object getFilteredAnglers(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        String type = params.string(2);
        List<User> found = TYPE_NEARBY.equals(type) ? nearby(user, params.map(3))
                : TYPE_ACTIVE.equals(type) ? mostActive(user) : new ArrayList<>();
        return anglers(page(found, params.integer(4), params.integer(5)), user);
    }

    /**
     * [u, p, query, page (1..), count] → one page of the anglers whose nickname or name contains
     * the query (any case), by nickname; an empty query gives the most active anglers.
     */
    private Object getAnglers(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        String query = params.string(2) != null ? params.string(2).trim() : "";
        List<User> found;
        if (query.isEmpty()) {
            found = mostActive(user);
        } else {
            found = new ArrayList<>();
            for (User other : store.users.values()) {
                if (matches(other, query)) {
                    found.add(other);
                }
            }
            found.sort(Comparator.comparing(u -> u.nickname.toLowerCase(Locale.ROOT)));
        }
        return anglers(page(found, params.integer(3), params.integer(4)), user);
    }

    /**
     * [u, p, query, page (1..), count, lat, lng] (coordinates as text) → one page of the anglers
     * near the point whose nickname or name contains the query, nearest first.
     */
    private Object getAnglersLatLng(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        String query = params.string(2) != null ? params.string(2).trim() : "";
        Map<String, Object> point = new HashMap<>();
        point.put("lat", params.number(5));
        point.put("lng", params.number(6));
        List<User> found = new ArrayList<>();
        for (User other : nearby(user, point)) {
            if (query.isEmpty() || matches(other, query)) {
                found.add(other);
            }
        }
        return anglers(page(found, params.integer(3), params.integer(4)), user);
    }

    /** [u, p, userId] → the anglers who follow the user (angler rows); none for an unknown user. */
    private Object getFollowers(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        int userId = params.integer(2);
        List<User> found = new ArrayList<>();
        for (User other : store.users.values()) {
            if (other.following.contains(userId)) {
                found.add(other);
            }
        }
        return anglers(found, user);
    }

    /** [u, p, userId] → the anglers the user follows (angler rows), in the order followed. */
    private Object getFollowing(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        User of = store.users.get(params.integer(2));
        List<User> found = new ArrayList<>();
        if (of != null) {
            for (Integer id : of.following) {
                if (store.users.containsKey(id)) {
                    found.add(store.users.get(id));
                }
            }
        }
        return anglers(found, user);
    }

    /** [u, p, userId] → true once the user follows the angler; false for oneself or an unknown angler. */
    private Object follow(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        int userId = params.integer(2);
        if (userId == user.id || !store.users.containsKey(userId)) {
            return Boolean.FALSE;
        }
        user.following.add(userId);
        return Boolean.TRUE;
    }

    /** [u, p, userId] → true; the user no longer follows the angler. */
    private Object unfollow(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        user.following.remove(params.integer(2));
        return Boolean.TRUE;
    }

    // ---- Profiles ------------------------------------------------------------------------------

    /**
     * [u, p, userName, language] → the angler's profile with follow (1 = the user follows
     * them); {} for an unknown name; false for a private profile the user may not see (only its
     * owner and the anglers the owner follows may).
     */
    private Object getUserInfo(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        String name = params.string(2);
        User of = name != null ? store.userByName(name) : null;
        if (of == null) {
            return new HashMap<String, Object>();
        }
        if (of.privateProfile && of.id != user.id && !of.following.contains(user.id)) {
            return Boolean.FALSE;
        }
        Map<String, Object> reply = profile(of);
        reply.put("follow", user.following.contains(of.id) ? 1 : 0);
        return reply;
    }

    /**
     * [u, p] → the user's own profile with statisticsYears: [{year, count}] of the user's
     * catches, newest year first.
     */
    private Object getHomepageInfo(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Map<String, Object> reply = profile(user);
        TreeMap<Integer, Integer> years = new TreeMap<>(Comparator.reverseOrder());
        for (Catch c : store.content.catches.values()) {
            if (c.ownerId == user.id) {
                years.merge(c.dateTime.getYear(), 1, Integer::sum);
            }
        }
        List<Object> statistics = new ArrayList<>();
        for (Map.Entry<Integer, Integer> year : years.entrySet()) {
            Map<String, Object> item = new HashMap<>();
            item.put("year", year.getKey());
            item.put("count", year.getValue());
            statistics.add(item);
        }
        reply.put("statisticsYears", statistics.toArray());
        return reply;
    }

    /**
     * A profile: ID, username, realname, country, the counters (Integer) and premiumStatus. Species
     * are the species among the user's catches; following counts anglers, fishingwaters the waters.
     */
    private Map<String, Object> profile(User user) {
        int catches = 0;
        Set<Integer> species = new LinkedHashSet<>();
        for (Catch c : store.content.catches.values()) {
            if (c.ownerId == user.id) {
                catches++;
                if (c.fishId != 0) {
                    species.add(c.fishId);
                }
            }
        }
        int trips = 0;
        for (FishingTrip trip : store.content.trips.values()) {
            trips += trip.ownerId == user.id ? 1 : 0;
        }
        int baits = 0;
        for (Integer productId : user.baitbox) {
            baits += store.baits.products.containsKey(productId) ? 1 : 0;
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("ID", user.id);
        reply.put("username", user.nickname);
        reply.put("realname", (user.firstName + " " + user.lastName).trim());
        reply.put("country", user.country);
        reply.put("countCatches", catches);
        reply.put("countTrips", trips);
        reply.put("countSpecies", species.size());
        reply.put("countBaits", baits);
        reply.put("countFollowers", followers(user.id));
        reply.put("countFollowing", user.following.size());
        reply.put("countFishingwaters", user.followedWaters.size());
        reply.put("premiumStatus", LoginArea.premiumStatus(user));
        return reply;
    }

    /**
     * [u, p, userId, page (1..)] → one page of the waters the user follows (each with id, name,
     * region, country, lat, lng, followed = whether the asking user follows it, follower_count,
     * catchesCount), in the order followed.
     */
    private Object getFollowingFishingwaters(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        User of = store.users.get(params.integer(2));
        List<FishingWater> waters = new ArrayList<>();
        if (of != null) {
            for (Integer id : of.followedWaters.keySet()) {
                if (store.fishingWaters.containsKey(id)) {
                    waters.add(store.fishingWaters.get(id));
                }
            }
        }
        List<Object> page = new ArrayList<>();
        for (FishingWater water : page(waters, params.integer(3), WATERS_PAGE)) {
            int waterFollowers = 0;
            for (User other : store.users.values()) {
                waterFollowers += other.followedWaters.containsKey(water.id) ? 1 : 0;
            }
            int catches = 0;
            for (Catch c : store.content.catches.values()) {
                catches += c.waterId == water.id ? 1 : 0;
            }
            Map<String, Object> item = new HashMap<>();
            item.put("id", water.id);
            item.put("name", water.name);
            item.put("region", water.region);
            item.put("country", water.country);
            item.put("lat", water.lat);
            item.put("lng", water.lng);
            item.put("followed", user.followedWaters.containsKey(water.id));
            item.put("follower_count", waterFollowers);
            item.put("catchesCount", catches);
            page.add(item);
        }
        return page;
    }

    // ---- Friends and invitations ---------------------------------------------------------------

    /**
     * [u, p, emails] → the other anglers whose e-mail is one of these (any case): angler rows with
     * Email, the e-mail as sent.
     */
    private Object getAnglersByEmail(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Object emails = params.get(2);
        List<Object> found = new ArrayList<>();
        Set<Integer> seen = new LinkedHashSet<>();
        for (Object email : emails instanceof Object[] ? (Object[]) emails : new Object[0]) {
            for (User other : store.users.values()) {
                if (other.id != user.id && other.email != null && other.email.equalsIgnoreCase(String.valueOf(email))
                        && seen.add(other.id)) {
                    Map<String, Object> item = replies.angler(other, user);
                    item.put("Email", String.valueOf(email));
                    found.add(item);
                }
            }
        }
        return found;
    }

    /**
     * [u, p, {email}] → true once the invitation is recorded; a fault for text that is not an
     * e-mail address.
     */
    private Object inviteFriend(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Object email = params.map(2).get("email");
        if (email == null || !email.toString().trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new XmlRpcException(400, "Not an e-mail address: " + email);
        }
        invitations.add(new Object[]{user.id, email.toString().trim()});
        return Boolean.TRUE;
    }

    /**
     * [u, p] → {onZenreTia: the other accounts connected to Facebook (angler rows), facebook: []}
     * for a user connected to Facebook; both lists are empty for anyone else. The stand-in knows no
     * Facebook friends without an account.
     */
    private Object getFacebookFriends(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        List<User> friends = new ArrayList<>();
        if (user.facebookToken != null) {
            for (User other : store.users.values()) {
                if (other.id != user.id && other.facebookToken != null) {
                    friends.add(other);
                }
            }
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("onZenreTia", anglers(friends, user).toArray());
        reply.put("facebook", new Object[0]);
        return reply;
    }

    // ---- Helpers -------------------------------------------------------------------------------

    private List<Object> anglers(List<User> users, User viewer) {
        List<Object> items = new ArrayList<>();
        for (User user : users) {
            items.add(replies.angler(user, viewer));
        }
        return items;
    }

    private int followers(int userId) {
        int count = 0;
        for (User other : store.users.values()) {
            count += other.following.contains(userId) ? 1 : 0;
        }
        return count;
    }

    private static boolean matches(User user, String query) {
        String q = query.toLowerCase(Locale.ROOT);
        return (user.nickname + " " + user.firstName + " " + user.lastName).toLowerCase(Locale.ROOT).contains(q);
    }

    /**
     * The other anglers near the point (within NEARBY_KM), nearest first. An angler is where they
     * last sent their position from, or where they logged a catch, moment or trip; the nearest of
     * these counts.
     */
    private List<User> nearby(User viewer, Map<String, Object> point) throws XmlRpcException {
        double lat = Dispatcher.Params.toDouble(point.get("lat"));
        double lng = Dispatcher.Params.toDouble(point.get("lng"));
        Map<User, Double> distances = new HashMap<>();
        for (User other : store.users.values()) {
            if (other.id == viewer.id) {
                continue;
            }
            double nearest = Double.MAX_VALUE;
            if (other.lat != null && other.lng != null) {
                nearest = FishingWater.distanceKm(lat, lng, other.lat, other.lng);
            }
            for (Catch c : store.content.catches.values()) {
                if (c.ownerId == other.id) {
                    nearest = Math.min(nearest, distanceKm(lat, lng, c.lat, c.lng, c.waterId));
                }
            }
            for (Moment moment : store.content.moments.values()) {
                if (moment.ownerId == other.id) {
                    nearest = Math.min(nearest, distanceKm(lat, lng, moment.lat, moment.lng, moment.waterId));
                }
            }
            for (FishingTrip trip : store.content.trips.values()) {
                if (trip.ownerId == other.id) {
                    nearest = Math.min(nearest, distanceKm(lat, lng, null, null, trip.waterId));
                }
            }
            if (nearest <= NEARBY_KM) {
                distances.put(other, nearest);
            }
        }
        List<User> found = new ArrayList<>(distances.keySet());
        found.sort(Comparator.comparing((User u) -> distances.get(u)).thenComparing(u -> u.id));
        return found;
    }

    /** Distance to a logged item: its own position, else its water's; far away without either. */
    private double distanceKm(double lat, double lng, Double itemLat, Double itemLng, int waterId) {
        if (itemLat != null && itemLng != null) {
            return FishingWater.distanceKm(lat, lng, itemLat, itemLng);
        }
        FishingWater water = store.fishingWaters.get(waterId);
        return water != null ? water.distanceKm(lat, lng) : Double.MAX_VALUE;
    }

    /**
     * The other anglers who logged anything, the most catches, trips and moments first (ties: the
     * older account).
     */
    private List<User> mostActive(User viewer) {
        Map<Integer, Integer> activity = new HashMap<>();
        for (Catch c : store.content.catches.values()) {
            activity.merge(c.ownerId, 1, Integer::sum);
        }
        for (FishingTrip trip : store.content.trips.values()) {
            activity.merge(trip.ownerId, 1, Integer::sum);
        }
        for (Moment moment : store.content.moments.values()) {
            activity.merge(moment.ownerId, 1, Integer::sum);
        }
        List<User> found = new ArrayList<>();
        for (User other : store.users.values()) {
            if (other.id != viewer.id && activity.containsKey(other.id)) {
                found.add(other);
            }
        }
        found.sort(Comparator.comparing((User u) -> -activity.get(u.id)).thenComparing(u -> u.id));
        return found;
    }

    /** Page number (from 1) of a list, count items a page. */
    static <T> List<T> page(List<T> items, int page, int count) {
        int from = Math.max(0, (page - 1) * count);
        return from >= items.size() || count <= 0 ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + count)));
    }
}
