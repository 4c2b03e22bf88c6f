package com.zenretia.app.log.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.R;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.log.models.FishingWaterModel;
import com.zenretia.app.log.providers.FishingWaterProvider;
import com.zenretia.app.log.views.FishingWaterListViewItem;

/**
 * Lists waters from the provider. Once they are loaded, one extra trailing row is appended for the
 * add or reload button.
 */
public class FishingWaterAdapter extends ZenreTiaProviderAdapter<FishingWaterProvider> {
    private View mAddFishingWaterButton;
    private View mReloadButton;

    // ---

    public FishingWaterAdapter(Context context, FishingWaterProvider provider) {
        super(context, provider);

        createAddFishingWaterButton();
        createReloadButton();
    }

    // ---

    @Override
    public void loadedData() {
        this.notifyDataSetChanged();
    }

    public FishingWaterModel getItem(int index) {
        FishingWaterModel ret;

        // Index count-1 yields null and is never looked up in the provider.
        if (index == this.getCount() - 1) {
            ret = null;
        } else {
            ret = m_provider.getItem(index);
        }

        return ret;
    }

    public long getItemId(int index) {
        long ret;

        if (index == this.getCount() - 1) {
            ret = 0L;
        } else {
            ret = m_provider.getItem(index).hashCode();
        }

        return ret;
    }

    public int getCount() {
        int ret;

        if (m_provider.isWatersLoaded()) {
            // Example: 5 loaded waters give a count of 6, and index 5 is the trailing row.
            ret = m_provider.numberOfItems() + 1;
        } else {
            ret = m_provider.numberOfItems();
        }

        return ret;
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 marks the trailing button row, so its view is kept apart from recycled water
        // rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int ret = 0;

        if (m_provider.isWatersLoaded() && position == this.getCount() - 1) {
            ret = 1;
        }

        return ret;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // After a failed load, every row returns the same reload view.
        if (m_provider.isWatersLoaded() && getProvider().isLoadFailed()) {
            view = mReloadButton;
        } else if (m_provider.isWatersLoaded() && position == this.getCount() - 1) {
            mAddFishingWaterButton.setVisibility(View.VISIBLE);
            view = mAddFishingWaterButton;
        } else {
            FishingWaterModel fishingWater = getItem(position);
            FishingWaterListViewItem listViewItem;

            if (convertView != null) {
                listViewItem = (FishingWaterListViewItem) convertView;
                view = listViewItem;
            } else {
                listViewItem = new FishingWaterListViewItem(m_context);
                view = listViewItem;
            }

            listViewItem.setName(fishingWater.getName());
            listViewItem.setDistance(fishingWater.getDistance());
        }

        return view;
    }

    // ---

    private void createAddFishingWaterButton() {
        // Inflated once and reused for every trailing row. With no parent, it gets no layout
        // params from one.
        mAddFishingWaterButton = LayoutInflater.from(m_context).inflate(R.layout.zenretia_fishing_water_add_listitem, null, false);
    }

    private void createReloadButton() {
        mReloadButton = LayoutInflater.from(m_context).inflate(R.layout.zenretia_fishing_water_reload_listitem, null, false);
    }
}
