/*
 * Holds one comment's author, time, text and optional avatar URL, set once in the constructor with
 * no setters. It is built from a server response map whose keys may carry a shared prefix. When no
 * avatar was supplied, the getter derives a thumbnail URL from the author id.
 */
package com.zenretia.app.comments.models;

import com.zenretia.app.base.helpers.UrlHelper;

import java.io.Serializable;
import java.util.Map;

public class CommentModel implements Serializable {

    private int authorId;
    private String authorName;
    /**
     * Seconds since the epoch: the provider compares it with the current time divided by 1000, and
     * CommentView multiplies it by 1000 for display.
     */
    private int timestamp;
    private String text;
    private String avatarUrl;

    public CommentModel(int authorId, String authorName, int timestamp, String text, String avatarUrl) {
        super();

        this.authorId = authorId;
        this.authorName = authorName;
        this.timestamp = timestamp;
        this.text = text;
        this.avatarUrl = avatarUrl;
    }

    public int getAuthorId() {
        return this.authorId;
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public int getTime() {
        return this.timestamp;
    }

    public String getText() {
        return this.text;
    }

    public String getAvatarUrl() {
        // A null avatar falls back to a thumbnail URL built from the author id, so callers need
        // not handle a missing avatar here.
        return (this.avatarUrl != null) ? this.avatarUrl : UrlHelper.getAvatarThumbUrl(this.getAuthorId());
    }

    public static CommentModel parseObject(Map<String, Object> object) {
        // An empty prefix reads the bare keys, such as "author_id".
        return parseObject(object, "");
    }

    /**
     * Each key is the prefix plus the field name, so prefix "cmt_" reads "cmt_author_id",
     * "cmt_time" and so on. A missing id, name, time or text key throws at toString, and a
     * non-numeric id or time throws NumberFormatException. The avatar is cast rather than
     * converted, so it may be absent but must be a String if present.
     */
    public static CommentModel parseObject(Map<String, Object> object, String prefix) {
        int authorId = Integer.parseInt(object.get(prefix + "author_id").toString());
        String authorName = object.get(prefix + "author_name").toString();
        int time = Integer.parseInt(object.get(prefix + "time").toString());
        String text = object.get(prefix + "text").toString();
        String avatarUrl = (String) object.get(prefix + "avatar");

        return new CommentModel(authorId, authorName, time, text, avatarUrl);
    }

}
