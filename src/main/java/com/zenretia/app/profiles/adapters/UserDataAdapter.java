/*
 * Renders one list row per StructureData field of a user form, showing the value stored under each
 * field's key in a values map kept by reference. Photo fields use an avatar row; all other fields
 * use a text row, masked for passwords and resolved to a display label for lists.
 */
package com.zenretia.app.profiles.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.helpers.ValueHelper;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.DetailAvatarListViewItem;
import com.zenretia.app.base.views.DetailListViewItem;
import com.zenretia.app.login.models.Connector;

import java.util.List;
import java.util.Map;

public class UserDataAdapter extends BaseAdapter {
	private List<StructureData> mItems;
	private Map<String, Object> mValues;
	/**
	 * Set through setProfilePhoto; when present it takes precedence over the logged-in user's
	 * avatar.
	 */
	private PhotoModel mProfilePhoto;
	
	public UserDataAdapter(List<StructureData> items, Map<String, Object> values) {
		mItems = items;
		mValues = values;
	}
	
	public void setProfilePhoto(PhotoModel profilePhoto) {
		mProfilePhoto = profilePhoto;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public StructureData getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mItems.get(position).hashCode();
	}
	
	@Override
	public int getViewTypeCount() {
		// Two view types let the list recycle avatar rows and text rows separately, which the
		// casts in getView rely on: a recycled convertView comes from a row of the same type.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		StructureData structureData = getItem(position);
		return (structureData.getType() == StructureDataType.Photo) ? 1 : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StructureData structureData = getItem(position);
		AbstractDetailListViewItem view = null;
		
		if (structureData.getType() == StructureDataType.Photo) {
			if (convertView != null) {
				view = (DetailAvatarListViewItem)convertView;
			} else {
				view = new DetailAvatarListViewItem(parent.getContext());
			}
			
			// Photo
			final DetailAvatarListViewItem avatarView = (DetailAvatarListViewItem)view;
			
			Connector connector = ZenreTiaApplication.getApp().getConnector();
			// Precedence: the picked photo's thumbnail first, then the logged-in user's avatar,
			// then no image.
			if (mProfilePhoto != null) {
				// Use thumbnail from the photo model
				avatarView.setAvatarBitmap(mProfilePhoto.getThumbnail());
			} else if (connector != null && connector.isLoggedIn()) {
				// Load the avatar photo
				avatarView.setUser(connector.getUserId(), null);
			} else {
				avatarView.setNoImage();
			}
		} else {
			if (convertView != null) {
				view = (DetailListViewItem)convertView;
			} else {
				view = new DetailListViewItem(parent.getContext());
			}
			
			// The value is looked up by the field's key; a missing value shows an empty string.
			Object value = mValues.get(structureData.getKey());
			if (value != null) {
				if (structureData.getType() == StructureDataType.Password) {
					// Show only asterisks for password
					String password = value.toString();
					// One asterisk per character, so "abc" shows as "***".
					StringBuilder passwordStars = new StringBuilder();
					for (int i = 0; i < password.length(); i++) {
						passwordStars.append("*");
					}
					view.setValue(passwordStars.toString());
				} else if (structureData.getType() == StructureDataType.List) {
					// For list fields the stored value is matched to a list item and its label
					// passes through ValueHelper.fixUnits; a value with no match is shown as
					// stored.
					StructureListDataItem listItem = ((StructureListData)structureData).getSelectedItem(value);
					if (listItem != null) {
						view.setValue(ValueHelper.fixUnits(listItem.getValue()));
					} else {
						view.setValue(value.toString());
					}
				} else {
					// Just show the value
					view.setValue(value.toString());
				}
			} else {
				// Empty
				view.setValue("");
			}
		}
		
		// Common
		view.setImageHidden(true);
		// Title, hidden image and style are set for both row types; only position 0 gets the
		// top-cell style.
		view.setTitle(structureData.getCaption());
		
		// Select style
		if (position == 0) {
			view.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
		} else {
			view.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
		}
		
		return view;
	}

}
