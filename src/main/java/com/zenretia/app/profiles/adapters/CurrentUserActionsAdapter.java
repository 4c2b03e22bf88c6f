/*
 * Lists two fixed actions for the current user, Invite and Logout, as rows in a detail list. The
 * row count comes from the UserActionType enum, while titles, ids and types are chosen by position
 * in the same order.
 */
package com.zenretia.app.profiles.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenretia.app.R;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.DetailListViewItem;

public class CurrentUserActionsAdapter extends BaseAdapter {
	private Context mContext;
	
	public enum UserActionType {
		Invite,
		Logout,
	}
	
	public CurrentUserActionsAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailListViewItem view;
		// Only a recycled DetailListViewItem is reused; any other view is replaced, since this
		// adapter reports one view type.
		if (convertView == null || !(convertView instanceof DetailListViewItem)) {
			view = new DetailListViewItem(mContext);
		} else {
			view = (DetailListViewItem)convertView;
		}
		
		// Only the first row gets the top-cell style.
		if (position == 0) {
			view.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
		} else {
			view.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
		}
		
		view.setImageHidden(true);
		view.setTitle(getItem(position));
		view.setValue("");
		return view;
	}

	@Override
	public int getCount() {
		return UserActionType.values().length;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public String getItem(int position) {
		// Positions outside 0–1 fall through the switch and return an empty title.
		String item = "";
		
		switch (position) {
		case 0:
			item = mContext.getResources().getString(R.string.zenretia_invite);
			break;
		case 1:
			item = mContext.getResources().getString(R.string.zenretia_logout);
			break;
		}
		
		return item;
	}

	@Override
	public long getItemId(int position) {
		long itemId = 0;
		
		switch (position) {
		case 0:
			// Ids are the enum constants' identity hash codes: distinct per row within one run,
			// but not stable across process restarts.
			itemId = UserActionType.Invite.hashCode();
			break;
		case 1:
			itemId = UserActionType.Logout.hashCode();
			break;
		}
		
		return itemId;
	}
	
	public UserActionType getItemType(int position) {
		// Returns null for any position other than 0 or 1.
		UserActionType type = null;
		switch (position) {
		case 0:
			type = UserActionType.Invite;
			break;
		case 1:
			type = UserActionType.Logout;
			break;
		}
		return type;
	}
}
