/*
 * Holds a feed item's comment count and its list of comments, parsed from the item's "comments"
 * sub-map.
 */
package com.zenretia.app.activity.models;

import com.zenretia.app.comments.models.CommentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityCommentModel {

    private int count;
    private List<CommentModel> comments;

    /**
     * The count is stored as given and is not derived from the list's size.
     */
    public ActivityCommentModel(int count, List<CommentModel> comments) {
        this.count = count;
        this.comments = comments;
    }

    public int getCount() {
        return count;
    }

    public List<CommentModel> getComments() {
        return comments;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns null when the item has no "comments" key, and setupComment then hides the comment
     * button. When the key is present, "count" must parse as an int and the inner "comments" must
     * be an Object[]. Each element is parsed by CommentModel.parseObject with the "cmt_" argument,
     * and an empty array gives an empty list.
     */
    public static ActivityCommentModel parseComment(Map<String, Object> dataMap) {
        if (dataMap.get("comments") != null) {
            Map<String, Object> commentsMap = (Map<String, Object>) dataMap.get("comments");
            int count = Integer.parseInt(commentsMap.get("count").toString());
            List<CommentModel> comments = new ArrayList<CommentModel>();
            Object[] commentsArray = (Object[]) commentsMap.get("comments");
            for (Object commentObject : commentsArray) {
                CommentModel comment = CommentModel.parseObject((Map<String, Object>) commentObject, "cmt_");
                comments.add(comment);
            }
            return new ActivityCommentModel(count, comments);
        } else {
            return null;
        }
    }
}
