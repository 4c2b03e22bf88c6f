/*
 * Menu model for a section header, carrying only its title text.
 */
package com.zenretia.app.menu.models;

import com.zenretia.app.menu.interfaces.MenuItemInterface;

public class MenuHeaderItem implements MenuItemInterface {

	private String mTitle;
	
	public MenuHeaderItem(String title) {
		mTitle = title;
	}
	
	public String getTitle() {
		return mTitle;
	}
}
