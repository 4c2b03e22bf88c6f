/*
 * Trip entry holding the conditions recorded for a trip, each one an ActivityConditionModel; its
 * comment is always null, and its trip id lets a tap open that trip.
 */
package com.zenretia.app.activity.old.models;

@Deprecated
public class ActivityConditionsListModel extends ActivityTripListModel {
	private ActivityConditionModel[] conditions;
	
	public ActivityConditionsListModel(int userId, String userName, String datetime, String intro, String title,
			int tripId, ActivityConditionModel[] conditions) {
		super(ActivityModelType.Conditions, userId, userName, datetime, intro, title, tripId, null);
		
		this.conditions = conditions;
	}

	public ActivityConditionModel[] getConditions() {
		return this.conditions;
	}
}
