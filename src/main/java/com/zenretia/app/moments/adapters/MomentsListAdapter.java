/*
 * Adapter for the moments of one fishing trip. A MomentsProvider built from the trip id supplies
 * models by position. getView binds each model's time, title, description and optional thumbnail
 * URL into a new or recycled row, and loadedData refreshes the list.
 */
package com.zenretia.app.moments.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.moments.models.MomentsListItemModel;
import com.zenretia.app.moments.providers.MomentsProvider;
import com.zenretia.app.moments.views.MomentsListViewItem;

public class MomentsListAdapter extends ZenreTiaProviderAdapter<MomentsProvider> {

	public MomentsListAdapter(Context context, int fishingTripId) {
		super(context, new MomentsProvider(context, fishingTripId));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MomentsListItemModel momentModel = m_provider.getItem(position);
	
		MomentsListViewItem view;
		
		if (convertView == null) {
			view = new MomentsListViewItem(m_context);
		} else {
			view = (MomentsListViewItem) convertView;
		}
		view.setTime(momentModel.getTime());
		view.setTitle(momentModel.getTitle());
		view.setDescription(momentModel.getDescription());
		
		// Only a non-null photo is turned into a thumbnail URL. Otherwise the image is hidden, so
		// a reused row shows no stale picture.
		if (momentModel.getPhoto() != null) {
			String imageUrl = UrlHelper.getMomentThumbUrl(momentModel.getPhoto());
			view.setImage(imageUrl);
		} else {
			view.hideImage();
		}
		
		return view;
	}
	
	@Override
	public void loadedData() {

		notifyDataSetChanged();
	}
}
