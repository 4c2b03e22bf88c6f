/*
 * Lists the products of one bait product group, each row with a toggle that adds the product to or
 * removes it from the baitbox through BaitboxHelper. While a toggle is in flight its row shows a
 * loading state. On success or failure the whole list is redrawn from the models.
 */
package com.zenretia.app.baits.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenretia.app.baits.helpers.BaitboxHelper;
import com.zenretia.app.baits.interfaces.BaitboxActionCallback;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.baits.providers.BaitProductsProvider;
import com.zenretia.app.baits.views.BaitProductListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;

public class BaitProductsAdapter extends ZenreTiaProviderAdapter<BaitProductsProvider> {

	/**
	 * Set once in the constructor; it is read only to hide the baitbox toggle when the list was
	 * opened from a log.
	 */
	private boolean mIsLog = false;

	public BaitProductsAdapter(Context context, int productGroup, boolean startedFromLog) {
		super(context, new BaitProductsProvider(context, productGroup));
		mIsLog = startedFromLog;
	}

	@Override
	public BaitProductListViewItem getView(int position, View convertView, ViewGroup parent) {
		BaitProductModel baitProduct = m_provider.getItem(position);
		
		BaitProductListViewItem view;
		if (convertView == null) {
			view = new BaitProductListViewItem(m_context);
		} else {
            view = (BaitProductListViewItem)convertView;
        }
		
		view.setName(baitProduct.getName());
		view.setBait(baitProduct.getId(), baitProduct.getProductGroupId(), baitProduct.isColor());

		view.setIsInBaitbox(baitProduct.isInBaitbox());
		
		final BaitProductListViewItem baitView = view;
		
		// The listener is set again on every bind, so it captures this position's baitProduct and
		// not the product a recycled row showed before.
		view.setBaitboxToggleListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				baitView.setLoading(true);
				
				BaitboxHelper.toggle(baitProduct, baitView, new BaitboxActionCallback() {

					@Override
					public void success() {
						notifyDataSetChanged();
					}

					@Override
					public void failed(Exception exception) {
						notifyDataSetChanged();
					}
				});
			}
		});

		// While the model reports a toggle in progress, the row stays loading and the toggle's
		// visibility is left as it was. Otherwise loading is cleared, and the toggle is hidden in
		// log mode.
		if (baitProduct.isLoading()) {
            baitView.setLoading(true);
        } else {
			baitView.setLoading(false);
			view.setBaitboxToggleVisible(!mIsLog);
		}
		
		return view;
	}
	
	@Override
	public void loadedData() {
		notifyDataSetChanged();
	}

}
