package com.zenretia.app.anglers.models;

import java.util.Map;

/**
 * A Facebook friend without an account, who can be invited. The keys are Facebook's own: id (the
 * numeric Facebook user id) and name.
 */
public class FacebookFriendListModel {
    private long id;
    private String nickname;

    public FacebookFriendListModel(long id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }

    public static FacebookFriendListModel parse(Map<String, Object> friend) {
        return new FacebookFriendListModel(
                Long.parseLong(friend.get("id").toString()),
                (String) friend.get("name"));
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
