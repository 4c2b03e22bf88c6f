package com.zenretia.app.menu.models;

import com.zenretia.app.menu.interfaces.MenuItemInterface;

/**
 * The signed-in user's entry at the top of the menu.
 */
public class MenuUserItem implements MenuItemInterface {

	private int mUserId;
	private String mUserName;
	private String mHeadline;
	private String mCountry;
	private boolean mIsPremium;

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int userId) {
		mUserId = userId;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public void setHeadline(String headline) {
		mHeadline = headline;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String country) {
		mCountry = country;
	}

	public boolean isPremium() {
		return mIsPremium;
	}

	public void setIsPremium(boolean isPremium) {
		mIsPremium = isPremium;
	}
}
