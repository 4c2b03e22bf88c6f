/*
 * Shared base for entries that carry their own id, a photo list and a text, used by the catch and
 * moment models; it only stores the values its constructor is given.
 */
package com.zenretia.app.activity.old.models;

@Deprecated
public abstract class AbstractActivityLogItemListModel extends ActivityListModel {
	private int id;
	private String[] photos;
	private String story;

	public AbstractActivityLogItemListModel(ActivityModelType type, int userId, String userName, String datetime, String intro,
			String title, int id, String[] photos, String story) {
		super(type, userId, userName, datetime, intro, title);

		this.id = id;
		this.photos = photos;
		this.story = story;
	}

	public int getId() {
		return id;
	}
	
	public String[] getPhotos() {
		return photos;
	}
	
	public String getStory() {
		return story;
	}
}
