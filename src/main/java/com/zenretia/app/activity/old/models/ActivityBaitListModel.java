/*
 * Entry for a bait, holding the item id, group id and color flag that the fragment passes to the
 * bait details screen; parseItem builds its title from the brand, group and product names.
 */
package com.zenretia.app.activity.old.models;

@Deprecated
public class ActivityBaitListModel extends ActivityListModel {
	private int itemId;
	private int groupId;
	private boolean color;
	
	public ActivityBaitListModel(ActivityModelType type, int userId, String userName, String datetime, String intro, String title,
			int itemId, int groupId, boolean color) {
		super(type, userId, userName, datetime, intro, title);
		
		this.itemId = itemId;
		this.groupId = groupId;
		this.color = color;
	}

	public int getItemId() {
		return itemId;
	}
	
	public int getGroupId() {
		return groupId;
	}
	
	public boolean isColor() {
		return color;
	}
}
