/*
 * Group entry holding nested entries; parseItem fills it by parsing each element of the group's
 * data array in turn, and getActivities returns the list itself rather than a copy.
 */
package com.zenretia.app.activity.old.models;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ActivityGroupedListModel extends ActivityListModel {
	private List<ActivityListModel> mData = new ArrayList<ActivityListModel>();
	
	public ActivityGroupedListModel(int userId, String userName, String datetime, String intro, String title) {
		super(ActivityModelType.Group, userId, userName, datetime, intro, title);
	}
	
	public void addActivity(ActivityListModel activity) {
		mData.add(activity);
	}
	
	public List<ActivityListModel> getActivities() {
		return mData;
	}
}
