/*
 * Mutable like state for one feed item: the like count, whether the current user has liked it, the
 * target id and type, a loading flag, and the users who liked it. ActivityHelper.setupLike reads
 * this model to fill the view and writes LikeHelper's results back into it.
 */
package com.zenretia.app.activity.models;

import com.zenretia.app.anglers.models.AnglersListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityLikeModel {

    private int likes;
    private boolean liked;
    private int likeId;
    private String likeType;
    /**
     * The constructor does not set this flag, so it starts false. setupLike sets it true when a
     * request starts and false when either callback returns.
     */
    private boolean loading;
    private List<AnglersListModel> likesUsers;

    public ActivityLikeModel(int likes, boolean liked, int likeId, String likeType, List<AnglersListModel> likesUsers) {
        this.likes = likes;
        this.liked = liked;
        this.likeId = likeId;
        this.likeType = likeType;
        this.likesUsers = likesUsers;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikeId() {
        return likeId;
    }

    public String getLikeType() {
        return likeType;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public List<AnglersListModel> getLikesUsers() {
        return likesUsers;
    }

    public void setLikesUsers(List<AnglersListModel> likesUsers) {
        this.likesUsers = likesUsers;
    }

    /**
     * Returns null unless both "likes" and "liked" are present. It also returns null when likeType
     * matches none of the four known types. Matching ignores case and the stored type is
     * lowercase, so "Catch" is stored as "catch". A null likeType throws NullPointerException.
     */
    public static ActivityLikeModel parseLike(String likeType, int likeId, Map<String, Object> likesMap) {
        if (likesMap.get("likes") != null && likesMap.get("liked") != null) {
            List<AnglersListModel> likesUsers = new ArrayList<AnglersListModel>();
            // "likes_users" is optional; when it is missing the result is an empty list, not null.
            Object[] likesUsersArray = (Object[]) likesMap.get("likes_users");
            if(likesUsersArray != null) {
                for (Object likeUserObject : likesUsersArray) {
                    AnglersListModel anglersListModel = AnglersListModel.parse((Map<String, Object>) likeUserObject);
                    likesUsers.add(anglersListModel);
                }
            }
            int likes = Integer.parseInt(likesMap.get("likes").toString());
            // Boolean.parseBoolean accepts only "true" in any case. A server value of "1"
            // therefore gives false.
            boolean liked = Boolean.parseBoolean(likesMap.get("liked").toString());
            if (likeType.equalsIgnoreCase("ad")) {
                return new ActivityLikeModel(likes, liked, likeId, "ad", likesUsers);
            } else if (likeType.equalsIgnoreCase("catch")) {
                return new ActivityLikeModel(likes, liked, likeId, "catch", likesUsers);
            } else if (likeType.equalsIgnoreCase("moment")) {
                return new ActivityLikeModel(likes, liked, likeId, "moment", likesUsers);
            } else if (likeType.equalsIgnoreCase("trip")) {
                return new ActivityLikeModel(likes, liked, likeId, "trip", likesUsers);
            }
        }
        return null;
    }

}
