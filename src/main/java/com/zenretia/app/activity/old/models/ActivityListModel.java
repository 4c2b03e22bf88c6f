/*
 * Base activity entry holding its type, author, timestamp, intro and title, plus the parser that
 * turns one server map into the right subclass. parseItem reads the shared fields first, then
 * chooses a branch by the type string and reads that branch's extra keys. Type strings that match
 * no branch become a Generic entry. The date and time getters split the datetime string on spaces.
 */
package com.zenretia.app.activity.old.models;

import com.zenretia.app.base.helpers.UrlHelper;

import java.util.Map;

@Deprecated
public class ActivityListModel {
	/**
	 * Each subclass constructor sets its own value; parseItem maps the server's type strings onto
	 * these values.
	 */
	public enum ActivityModelType { Bait, Catch, Comment, Conditions, Fish, Generic, Group, Method, Moment, Trip };
	
	private ActivityModelType type;
	private int userId;
	private String userName;
	private String datetime;
	private String intro;
	private String title;
	
	public ActivityListModel(ActivityModelType type, int userId, String userName, String datetime, String intro, String title) {
		this.type = type;
		this.userId = userId;
		this.userName = userName;
		this.datetime = datetime;
		this.intro = intro;
		this.title = title;
	}
	
	public ActivityModelType getType() {
		return type;
	}
	
	public int getUserId() {
		return userId;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public String getDatetime() {
		return datetime;
	}
	
	/**
	 * Splitting "d t" gives "d" here and "t" from getTime; with no space the whole string is the
	 * date and the time is empty.
	 */
	public String getDate() {
		String[] parts = this.datetime.split(" ");
		return parts.length > 0 ? parts[0] : "";
	}

	/**
	 * Only the second space-separated part is returned, so any third part is dropped.
	 */
	public String getTime() {
		String[] parts = this.datetime.split(" ");
		return parts.length > 1 ? parts[1] : "";
	}

	public String getIntro() {
		return intro;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * The type, userid, username and datetime keys are required, since each is read without a
	 * presence check.
	 */
	public static ActivityListModel parseItem(Map<String, Object> map) {
		ActivityListModel model = null;
		
		String type = map.get("type").toString();
		int userId = Integer.parseInt(map.get("userid").toString());
		String userName = map.get("username").toString();
		String datetime = map.get("datetime").toString();

		// Optional fields default to empty strings rather than null.
		String intro = "";
		String title = "";

		if (map.containsKey("intro"))
			intro = map.get("intro").toString();

		// The title falls back from title to location to name, and the first key present wins; the
		// bait and fish branches later overwrite it.
		if (map.containsKey("title"))
			title = map.get("title").toString();
		else if (map.containsKey("location"))
			title = map.get("location").toString();
		else if (map.containsKey("name"))
			title = map.get("name").toString();
		
		// Comment types match by prefix and pick their target by suffix, so "commentCatch" gives
		// CommentType.Catch; these checks are case-sensitive, unlike the equalsIgnoreCase checks
		// below.
		if (type.startsWith("comment")) {
			Map<String, Object> comment = (Map<String, Object>)map.get("comment");
			// The comment sub-map supplies the text and the id of the commented item,
			// cmt_object_id, which is what the fragment opens on a tap.
			String text = comment.get("cmt_text").toString();
			int itemId = Integer.parseInt(comment.get("cmt_object_id").toString());
			ActivityCommentListModel.CommentType commentType;

			if (type.endsWith("Catch")) {
				commentType = ActivityCommentListModel.CommentType.Catch;
			} else if (type.endsWith("Moment")) {
				commentType = ActivityCommentListModel.CommentType.Moment;
			} else {
				commentType = ActivityCommentListModel.CommentType.Trip;
			}

			model = new ActivityCommentListModel(userId, userName, datetime, intro, title, commentType, text, itemId);
			
		} else if (type.equalsIgnoreCase("cond")) {
			int tripId = Integer.parseInt(map.get("id").toString());
			// The cond value must be an Object array of maps; each map's type becomes the key
			// looked up in the trip structure.
			Object[] conditionsArray = (Object[])map.get("cond");
			ActivityConditionModel[] conditions = new ActivityConditionModel[conditionsArray.length];
			
			int i = 0;
			for (Object conditionObj : conditionsArray) {
				Map<String, Object> condition = (Map<String, Object>)conditionObj;
				String condition_type = condition.get("type").toString();
				Object condition_value = condition.get("value");

				conditions[i++] = new ActivityConditionModel(condition_type, condition_value);
			}
			
			model = new ActivityConditionsListModel(userId, userName, datetime, intro, title, tripId, conditions);
			
		} else if (type.equalsIgnoreCase("catch")) {
			int catchId = Integer.parseInt(map.get("id").toString());
			String story = map.get("story").toString();
			Object[] photosArray = (Object[])map.get("photo");
			// The empty array is the default, so a catch without photos gets zero photos instead
			// of null.
			String[] photos = new String[]{ };
			
			if (photosArray != null) {
				photos = new String[photosArray.length];
			
				for (int i = 0; i < photosArray.length; ++i)
					photos[i] = (String)photosArray[i];
			}
			
			model = new ActivityCatchListModel(userId, userName, datetime, intro, title, catchId, photos, story);
			
		} else if (type.equalsIgnoreCase("moment")) {
			int momentId = Integer.parseInt(map.get("id").toString());
			String description = map.get("description").toString();
			Object[] photosArray = (Object[])map.get("photo");
			// Same photo handling as the catch branch; here the description is stored in the story
			// field.
			String[] photos = new String[]{ };

			if (photosArray != null) {
				photos = new String[photosArray.length];
			
				for (int i = 0; i < photosArray.length; ++i)
					photos[i] = (String)photosArray[i];
			}

			model = new ActivityMomentListModel(userId, userName, datetime, intro, title, momentId, photos, description);
			
		} else if (type.equalsIgnoreCase("mfmBait")) {
			// For baits the title is rebuilt from the brand, group and product names joined by
			// single spaces, replacing any title found earlier.
			title = map.get("brandname").toString() + " " +
					map.get("groupname").toString() + " " +
					map.get("productname").toString();
			int itemId = Integer.parseInt(map.get("id").toString());
			int groupId = Integer.parseInt(map.get("groupid").toString());
			// parseBoolean returns true only for "true", ignoring case; any other value, including
			// 1, gives false.
			boolean color = Boolean.parseBoolean(map.get("iscolor").toString());

			model = new ActivityBaitListModel(ActivityModelType.Bait, userId, userName, datetime, intro, title, itemId, groupId, color);
			 
		} else if (type.equalsIgnoreCase("mfmFish")) {
			String itemId = map.get("id").toString();
			// The photo URL is derived from the id, and the title always comes from the name key
			// in this branch.
			String photo = UrlHelper.getFishThumbUrl(itemId);
			title = map.get("name").toString();
			
			model = new ActivityItemListModel(ActivityModelType.Fish, userId, userName, datetime, intro, title, itemId, photo); 
			
		} else if (type.equalsIgnoreCase("started") || type.equalsIgnoreCase("continue") || 
				   type.equalsIgnoreCase("mfmPause") || type.equalsIgnoreCase("stopped")) {
			int tripId = Integer.parseInt(map.get("id").toString());
			String description = null;

			if (map.get("description") != null)
				description = map.get("description").toString();

			model = new ActivityTripListModel(ActivityModelType.Trip, userId, userName, datetime, intro, title, tripId, description);

		} else if (type.equalsIgnoreCase("group")) {
			model = new ActivityGroupedListModel(userId, userName, datetime, intro, title);

			// Each nested map goes through parseItem again, so a group can hold entries of any
			// type, another group included.
			Object[] innerData = (Object[])map.get("data");
			for (Object itemObj : innerData) {
				final Map<String, Object> itemMap = (Map<String, Object>)itemObj;
				((ActivityGroupedListModel)model).addActivity(ActivityListModel.parseItem(itemMap));
			}
		} else {
			// Any other type string keeps only the shared fields, as a Generic entry.
			model = new ActivityListModel(ActivityModelType.Generic, userId, userName, datetime, intro, title);
		}

		return model;
	}
}
