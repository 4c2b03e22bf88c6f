/*
 * Collects activity entries under one date string in the order they are added; getActivities
 * returns the list itself, so changes made through it affect this model.
 */
package com.zenretia.app.activity.old.models;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ActivityDateModel {
	private List<ActivityListModel> mActivities;
	private String mDate;
	
	public ActivityDateModel(String date) {
		mDate = date;
		mActivities = new ArrayList<ActivityListModel>();
	}
	
	public String getDate() {
		return mDate;
	}
	
	public void addActivity(ActivityListModel activity) {
		mActivities.add(activity);
	}
	
	public List<ActivityListModel> getActivities() {
		return mActivities;
	}
}
