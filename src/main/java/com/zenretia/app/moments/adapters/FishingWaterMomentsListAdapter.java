/*
 * List adapter for the moments of one fishing water. The provider, built here from the water id,
 * supplies item models by position. getView copies each model's time, title, description and
 * optional photo thumbnail into a new or recycled row. loadedData calls notifyDataSetChanged so
 * the list redraws.
 */
package com.zenretia.app.moments.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.moments.models.MomentsListItemModel;
import com.zenretia.app.moments.providers.FishingWaterMomentsProvider;
import com.zenretia.app.moments.views.MomentsListViewItem;

public class FishingWaterMomentsListAdapter extends ZenreTiaProviderAdapter<FishingWaterMomentsProvider> {

	public FishingWaterMomentsListAdapter(Context context, int fishingWaterId) {
		super(context, new FishingWaterMomentsProvider(context, fishingWaterId));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MomentsListItemModel momentModel = m_provider.getItem(position);
	
		MomentsListViewItem view;
		
		if (convertView == null) {
			view = new MomentsListViewItem(m_context);
		} else {
			// The cast relies on this adapter only ever creating MomentsListViewItem rows.
			view = (MomentsListViewItem) convertView;
		}
		view.setTime(momentModel.getTime());
		view.setTitle(momentModel.getTitle());
		view.setDescription(momentModel.getDescription());
		
		if (momentModel.getPhoto() != null) {
			String imageUrl = UrlHelper.getMomentThumbUrl(momentModel.getPhoto());
			view.setImage(imageUrl);
		} else {
			// Rows without a photo hide the image, so a recycled row does not keep an earlier
			// item's thumbnail.
			view.hideImage();
		}
		
		return view;
	}
	
	@Override
	public void loadedData() {

		notifyDataSetChanged();
	}
}
