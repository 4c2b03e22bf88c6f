/*
 * Moment entry: fixes the type to Moment and keeps the moment id, photos and description in the
 * shared id, photos and story fields.
 */
package com.zenretia.app.activity.old.models;

@Deprecated
public class ActivityMomentListModel extends AbstractActivityLogItemListModel {
	public ActivityMomentListModel(int userId, String userName, String datetime, String intro, String title, int momentId,
			String[] photos, String description) {
		super(ActivityModelType.Moment, userId, userName, datetime, intro, title, momentId, photos, description);
	}

}
