package com.zenretia.app.anglers.models;

import com.zenretia.app.anglers.interfaces.AnglerListModelInterface;

import java.util.Map;

/**
 * A friend who already has an account, as the server lists the user's friends. The keys are those
 * of the other angler lists (see AnglersListModel.parse).
 */
public class ExistingFriendListModel implements AnglerListModelInterface {
    private int id;
    private String nickname;
    private String firstname;
    private String lastname;
    private boolean following;
    private boolean loading;

    public ExistingFriendListModel(int id, String nickname, String firstname, String lastname, boolean following) {
        this.id = id;
        this.nickname = nickname;
        this.firstname = firstname;
        this.lastname = lastname;
        this.following = following;
    }

    /**
     * ID is required and read through toString. Follow counts as following only when it is 1.
     */
    public static ExistingFriendListModel parse(Map<String, Object> angler) {
        return new ExistingFriendListModel(
                Integer.parseInt(angler.get("ID").toString()),
                (String) angler.get("NickName"),
                (String) angler.get("FirstName"),
                (String) angler.get("LastName"),
                parseFollow(angler));
    }

    protected static boolean parseFollow(Map<String, Object> angler) {
        return angler.get("Follow") != null && Integer.parseInt(angler.get("Follow").toString()) == 1;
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

    public String getLastName() {
        return lastname;
    }

    /**
     * The first name only, as for the other angler lists.
     */
    @Override
    public String getName() {
        return firstname;
    }

    @Override
    public boolean isFollowing() {
        return following;
    }

    @Override
    public void setFollowing(boolean following) {
        this.following = following;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
