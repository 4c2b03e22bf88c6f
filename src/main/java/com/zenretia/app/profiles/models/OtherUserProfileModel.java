/*
 * Profile of another user that also records whether the viewer follows them, read from the
 * "follow" field after the shared fields are parsed.
 */
package com.zenretia.app.profiles.models;

import java.util.Map;

public class OtherUserProfileModel extends ProfileModel {

	private static final String KEY_IS_FOLLOWED = "follow";
	
	private boolean mFollowing;
	
	public static OtherUserProfileModel parse(Map<String, Object> data) {
		OtherUserProfileModel user = new OtherUserProfileModel();
		ProfileModel.parseResponseToProfileModel(data, user);
		
		boolean following = false;
		
		// The value is read through toString, so 1 or "1" gives true, any other number gives
		// false, and non-numeric text such as "yes" also gives false.
		try {
			int followingAsInt = Integer.parseInt(data.get(KEY_IS_FOLLOWED).toString());
			following = followingAsInt == 1 ? true : false;
		} catch(NumberFormatException nfe) {
			// A non-numeric value means not followed
		}
		
		user.setFollowing(following);
		return user;
	}

	public boolean isFollowing() {
		return mFollowing;
	}

	public void setFollowing(boolean following) {
		this.mFollowing = following;
	}
	
}
