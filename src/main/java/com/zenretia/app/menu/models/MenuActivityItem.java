/*
 * Holds one menu entry: its display title, image resource id, which menu destination it stands
 * for, and whether it is limited to premium users. Every value is set in the constructor and only
 * read afterwards, since there are no setters.
 */
package com.zenretia.app.menu.models;

import com.zenretia.app.menu.interfaces.MenuItemInterface;

public class MenuActivityItem implements MenuItemInterface {

	public enum MenuActivityItemType { 
		Analyze,
		Anglers,
		Baitbox,
		Catches,
		Explorer,
		Feed,
		Invite,
		Log,
		Reset,
		Settings,
		Species,
		Support,
		Trips
	}
	
	private String mTitle;
	private int mImageResId;
	private MenuActivityItemType mType;
	private boolean mPremiumOnly;
	
	public MenuActivityItem(String title, int imageResId, MenuActivityItemType type) {
		// Entries built without the flag are open to every user.
		this(title, imageResId, type, false);
	}
	
	public MenuActivityItem(String title, int imageResId, MenuActivityItemType type, boolean paidOnly) {
		
		mPremiumOnly = paidOnly;
		mTitle = title;
		mImageResId = imageResId;
		mType = type;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public int getImageResId() {
		return mImageResId;
	}
	
	public MenuActivityItemType getType() {
		return mType;
	}
	
	public boolean isPremiumOnly() {
		return mPremiumOnly;
	}
}
