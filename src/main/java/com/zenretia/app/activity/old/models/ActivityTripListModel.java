/*
 * Entry tied to a fishing trip by id, with an optional comment; the type is passed in so
 * ActivityConditionsListModel can reuse this class with its own type.
 */
package com.zenretia.app.activity.old.models;

@Deprecated
public class ActivityTripListModel extends ActivityListModel {
	private int tripId;
	private String comment;
	
	public ActivityTripListModel(ActivityListModel.ActivityModelType type, int userId, String userName, String datetime, String intro, String title,
			int tripId, String comment) {
		super(type, userId, userName, datetime, intro, title);
		
		this.tripId = tripId;
		this.comment = comment;
	}
	
	public int getTripId() {
		return tripId;
	}
	
	public String getComment() {
		return comment;
	}
}
