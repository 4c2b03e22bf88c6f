/*
 * Entry for an item referenced by a string id, with one photo URL; parseItem uses it for fish and
 * derives the photo from the id.
 */
package com.zenretia.app.activity.old.models;

@Deprecated
public class ActivityItemListModel extends ActivityListModel {
	private String itemId;
	private String photo;
	
	public ActivityItemListModel(ActivityModelType type, int userId, String userName, String datetime, String intro, String title, String itemId, String photo) {
		super(type, userId, userName, datetime, intro, title);
		
		this.itemId = itemId;
		this.photo = photo;
	}
	
	public String getItemId() {
		return itemId;
	}
	
	public String getPhoto() {
		return photo;
	}
}
