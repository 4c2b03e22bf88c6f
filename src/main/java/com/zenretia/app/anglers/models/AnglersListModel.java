/*
 * Holds one angler's profile, counts and follow state for list screens, and is Serializable. parse
 * builds an instance from one server response map, and newCurrentUserModel builds a reduced
 * instance from the logged-in connector. equals and hashCode use only id, so two instances with
 * the same id are equal even when their names, counts or follow flags differ. getAvatarUrl prefers
 * the stored avatar and otherwise derives a URL from the id.
 */
package com.zenretia.app.anglers.models;

import android.text.TextUtils;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.interfaces.AnglerListModelInterface;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.login.models.Connector;

import java.io.Serializable;
import java.util.Map;

public class AnglersListModel implements AnglerListModelInterface, Serializable {
    private int id;
    private String firstname;
    private String lastname;
    private String headline;
    private String recentInfo;
    private String country;
    private int catches;
    private int fishingTrips;
    private int followers;
    /**
     * Boxed so that null can mean "not supplied". Both constructors leave it null, and only
     * setTrusted gives it a value.
     */
    private Boolean trusted;
    /**
     * Set through setLoading and read back by isLoading; nothing else here uses it.
     */
    private boolean loading;

    private boolean following;
    private String nickname;
    private String avatar;

    public AnglersListModel(int id, String nickname, String firstname, String lastname, String country, String headline, String recentInfo, String avatar, int catches, int fishingTrips, int followers, boolean following) {
        this.id = id;
        this.nickname = nickname;
        this.firstname = firstname;
        this.lastname = lastname;
        this.country = country;
        this.headline = headline;
        this.recentInfo = recentInfo;
        this.avatar = avatar;
        this.catches = catches;
        this.fishingTrips = fishingTrips;
        this.followers = followers;
        this.following = following;
        this.trusted = null;
    }

    /**
     * Reduced form: names, country, headline and recentInfo stay null, the counts stay 0,
     * following stays false and trusted stays null.
     */
    public AnglersListModel(int id, String nickname, String avatar) {
        this.nickname = nickname;
        this.id = id;
        this.avatar = avatar;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadline() {
        return headline;
    }

    public String getRecentInfo() {
        return recentInfo;
    }

    public int getCatches() {
        return catches;
    }

    public int getFishingTrips() {
        return fishingTrips;
    }

    public int getFollowers() {
        return followers;
    }

    @Override
    public boolean isFollowing() {
        return following;
    }

    @Override
    public void setFollowing(boolean following) {
        this.following = following;
    }

    /**
     * Returns null unless setTrusted was called, so unboxing the result straight into a boolean
     * would throw.
     */
    public Boolean isTrusted() {
        return trusted;
    }

    public void setTrusted(final boolean trusted) {
        this.trusted = trusted;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * ID is read through toString, so a number or a numeric string both parse, while a missing ID
     * throws. Catches, Trips and Followers are cast to String, so they must arrive as strings when
     * present; when absent they become 0. Follow is also read through toString and counts as
     * followed only when it equals 1: "1" gives true, while "0" or a missing key gives false. The
     * map keys are case-sensitive exactly as written.
     */
    public static AnglersListModel parse(Map<String, Object> angler) {
        return new AnglersListModel(
                Integer.parseInt(angler.get("ID").toString()),
                (String)angler.get("NickName"),
                (String)angler.get("FirstName"),
                (String)angler.get("LastName"),
                (String)angler.get("Country"),
                (String)angler.get("Headline"),
                (String)angler.get("recentInfo"),
                (String)angler.get("avatar"),
                angler.get("Catches") != null ? Integer.parseInt((String)angler.get("Catches")) : 0,
                angler.get("Trips") != null ? Integer.parseInt((String)angler.get("Trips")) : 0,
                angler.get("Followers") != null ? Integer.parseInt((String)angler.get("Followers")) : 0,
                angler.get("Follow") != null && Integer.parseInt(angler.get("Follow").toString())  == 1);
    }

    /**
     * Returns only the first name, which is null for models built with the reduced constructor.
     */
    @Override
    public String getName() {
        return firstname;
    }

    /**
     * A null or empty avatar, for example "", falls back to the URL that UrlHelper derives from
     * id.
     */
    public String getAvatarUrl() {
        return !TextUtils.isEmpty(avatar) ? avatar : UrlHelper.getAvatarUrl(id);
    }

    /**
     * Relies on tryGetConnector returning a connector. The avatar is stored as the derived URL, so
     * getAvatarUrl returns that same URL.
     */
    public static AnglersListModel newCurrentUserModel() {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        return new AnglersListModel(connector.getUserId(), connector.getUsername(),
                UrlHelper.getAvatarUrl(connector.getUserId()));
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals an AnglersListModel.
        if (o == null || AnglersListModel.class != o.getClass()) {
            return false;
        }

        final AnglersListModel that = (AnglersListModel) o;

        if (id != that.id) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the id directly, which stays consistent with equals because equals compares only
        // id.
        return id;
    }
}
