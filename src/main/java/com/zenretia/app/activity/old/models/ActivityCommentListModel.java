/*
 * Entry for a comment, recording which kind of item was commented on and that item's id, so a tap
 * can open the item.
 */
package com.zenretia.app.activity.old.models;

@Deprecated
public class ActivityCommentListModel extends ActivityListModel {
	/**
	 * parseItem picks the value from the end of the type string, and anything that ends in neither
	 * Catch nor Moment becomes Trip.
	 */
	public enum CommentType {
		Catch, Moment, Trip
	};

	private CommentType commentType;
	private String text;
	private int itemId;
	
	public ActivityCommentListModel(int userId, String userName, String datetime, String intro, String title,
			CommentType commentType, String text, int itemId) {
		super(ActivityModelType.Comment, userId, userName, datetime, intro, title);

		this.commentType = commentType;
		this.text = text;
		this.itemId = itemId;
	}
	
	public CommentType getCommentType() {
		return commentType;
	}
	
	public int getItemId() {
		return itemId;
	}
	
	public String getText() {
		return text;
	}
}
