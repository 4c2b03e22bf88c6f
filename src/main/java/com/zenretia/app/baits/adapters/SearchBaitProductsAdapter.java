/*
 * Shows the search results for one query as baitbox product rows with brand, group and product
 * name. Each row has a toggle that adds the product to or removes it from the baitbox through
 * BaitboxHelper. A toggle marks its row as loading and redraws the list when the helper reports
 * back.
 */
package com.zenretia.app.baits.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenretia.app.baits.helpers.BaitboxHelper;
import com.zenretia.app.baits.interfaces.BaitboxActionCallback;
import com.zenretia.app.baits.models.SearchBaitProductModel;
import com.zenretia.app.baits.providers.SearchBaitProductsProvider;
import com.zenretia.app.baits.views.BaitboxProductListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;

public class SearchBaitProductsAdapter extends ZenreTiaProviderAdapter<SearchBaitProductsProvider> {

	public SearchBaitProductsAdapter(Context context, String query) {
		super(context, new SearchBaitProductsProvider(context, query));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchBaitProductModel baitProduct = m_provider.getItem(position);
		
		BaitboxProductListViewItem view;
		if (convertView == null) {
			view = new BaitboxProductListViewItem(m_context);
		} else {
            view = (BaitboxProductListViewItem)convertView;
        }

        view.setBrandName(baitProduct.getBrandName());
        view.setName(baitProduct.getGroupName(), baitProduct.getName());
		view.setBait(baitProduct.getId(), baitProduct.getProductGroupId(), baitProduct.isColor());
		view.setIsInBaitbox(baitProduct.isInBaitbox());
		
		final BaitboxProductListViewItem baitView = view;
		
		// The listener is set again on every bind, so a recycled row toggles the product it now
		// shows and not the one it showed before.
		view.setBaitboxToggleListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				baitView.setLoading(true);
				
				// Success and failure both only call notifyDataSetChanged. getView then rebuilds
				// each row's baitbox and loading state from the models.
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

		// Unlike the product-group list, there is no log mode here, so the toggle's visibility is
		// never changed.
		if (baitProduct.isLoading()) {
            baitView.setLoading(true);
        } else {
			baitView.setLoading(false);
		}
		
		return view;
	}
	
	@Override
	public void loadedData() {
		notifyDataSetChanged();
	}

}
