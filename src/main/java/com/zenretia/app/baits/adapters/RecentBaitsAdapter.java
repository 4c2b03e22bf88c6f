/*
 * Shows recent baits under one divider row. loadedData copies the provider's items into
 * mListItems, and getItem and getCount read that list, not the provider.
 */
package com.zenretia.app.baits.adapters;

import android.content.Context;

import com.zenretia.app.R;
import com.zenretia.app.baits.models.BaitDividerModel;
import com.zenretia.app.baits.models.BaitModel;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.baits.providers.RecentBaitsProvider;

import java.util.ArrayList;
import java.util.List;

public class RecentBaitsAdapter extends AbstractBaitboxAdapter<RecentBaitsProvider> {
	
	/**
	 * Starts empty, so the list has no rows until the provider first triggers loadedData.
	 */
	private List<BaitModel> mListItems = new ArrayList<BaitModel>();

	public RecentBaitsAdapter(Context context, int userId) {
		super(context, new RecentBaitsProvider(context, userId));
	}

	@Override
	public Object getItem(int index) {
		return mListItems.get(index);
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}
	
	@Override
	public void loadedData() {
		if (mListItems != null) {
            mListItems.clear();
			// The divider is added only when there are items. For example, three recent baits give
			// four rows with the divider at index 0, and zero baits give an empty list.
			if (getProvider().numberOfItems() > 0) {
                mListItems.add(new BaitDividerModel(m_context.getString(R.string.zenretia_baits_recent)));
			}
			for (int i = 0; i < getProvider().numberOfItems(); i++) {
				BaitboxProductModel bait = getProvider().getItem(i);
				mListItems.add(bait);
			}
			
			notifyDataSetChanged();
		}
	}
}
