/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): likes and comments on catches, moments,
 * fishing trips, fishing waters and ads.
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * addLike, removeLike, getComments, addComment. Likes and comments are kept in the content store,
 * so getCatch, getMoment, getFishingTrip, the lists and the feed show the same counts.
 */
public class SocialArea {
    /** Page size of getComments (the app sends none). */
    static final int COMMENTS_PAGE = 20;

    private final Store store;
    private final ContentReplies replies;

    public SocialArea(Store store) {
        this.store = store;
        this.replies = new ContentReplies(store);
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("addLike", params -> like(params, true));
        dispatcher.add("removeLike", params -> like(params, false));
        dispatcher.add("getComments", this::getComments);
        dispatcher.add("addComment", this::addComment);
    }

    /**
     * [u, p, type, id] → {likes, liked, likes_users: [angler]} after the user's like is added or
     * removed; false for an item that doesn't exist or can't be liked.
     */
    private Object like(Dispatcher.Params params, boolean liked) throws XmlRpcException {
        User user = params.user();
        String type = params.string(2);
        int id = params.integer(3);
        if (!exists(type, id) || "fishingwater".equals(type)) {
            return Boolean.FALSE;
        }
        store.content.setLiked(type, id, user.id, liked);

        Map<String, Object> reply = new HashMap<>();
        replies.putLikes(reply, type, id, user);
        return reply;
    }

    /**
     * [u, p, type, id, unixSeconds, "TO"|"FROM"] → comments newest first: "TO" the page older than
     * the cursor, "FROM" the page just newer than it (paged as the feed, see FeedArea.page).
     */
    private Object getComments(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        List<Comment> comments = store.content.commentsOf(params.string(2), params.integer(3));
        List<Comment> newestFirst = new ArrayList<>();
        for (Comment comment : comments) {
            newestFirst.add(0, comment);
        }
        List<Object> page = new ArrayList<>();
        for (Comment comment : FeedArea.page(newestFirst, c -> c.time, params.integer(4), params.string(5), COMMENTS_PAGE)) {
            page.add(replies.comment(comment));
        }
        return page;
    }

    /**
     * [u, p, type, id, text] → the new comment ("cmt_" keys); 0 for an unknown item or no
     * text.
     */
    private Object addComment(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        String type = params.string(2);
        int id = params.integer(3);
        String text = params.string(4);
        if (!exists(type, id) || text == null) {
            return 0;
        }
        Comment comment = store.content.newComment();
        comment.itemType = type;
        comment.itemId = id;
        comment.authorId = user.id;
        comment.text = text;
        comment.time = System.currentTimeMillis() / 1000L;
        return replies.comment(comment);
    }

    /** Whether the item exists: "catch", "moment", "trip" or "fishingwater" (there are no ads). */
    private boolean exists(String type, int id) {
        switch (type != null ? type : "") {
            case "catch":
                return store.content.catches.containsKey(id);
            case "moment":
                return store.content.moments.containsKey(id);
            case "trip":
                return store.content.trips.containsKey(id);
            case "fishingwater":
                return store.fishingWaters.containsKey(id);
            default:
                return false;
        }
    }
}
