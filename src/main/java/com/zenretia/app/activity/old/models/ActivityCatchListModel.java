/*
 * Catch entry: fixes the type to Catch and keeps the catch id in the shared id field, along with
 * its photos and story.
 */
package com.zenretia.app.activity.old.models;

@Deprecated
public class ActivityCatchListModel extends AbstractActivityLogItemListModel {
	public ActivityCatchListModel(int userId, String userName, String datetime, String intro, String title, int catchId,
			String[] photos, String story) {
		super(ActivityModelType.Catch, userId, userName, datetime, intro, title, catchId, photos, story);
	}
}
