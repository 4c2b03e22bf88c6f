/*
 * Shows one fish's details as list rows: FishDetailProvider fetches a map for the fish id, and
 * each row pairs a title from the zenretia_species_details string array with the provider value at
 * the same position.
 */
package com.zenretia.app.species.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.R;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.DetailListViewItem;
import com.zenretia.app.species.providers.FishDetailProvider;

public class FishDetailsAdapter extends ZenreTiaProviderAdapter<ZenreTiaProvider> {

    public FishDetailsAdapter(Context context, int fishId) {
        super(context, new FishDetailProvider(context, fishId));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailListViewItem detailItem;
        if (convertView != null) {
            detailItem = (DetailListViewItem) convertView;
        } else {
            detailItem = new DetailListViewItem(m_context);
        }
        // Titles and values are matched only by position, so the string array must list its titles
        // in the provider's key order; row 1 takes the second title and the value stored under the
        // second key.
        detailItem.setTitle(m_context.getResources().getStringArray(R.array.zenretia_species_details)[position]);
        detailItem.setValue(m_provider.getItem(position).toString());
        detailItem.setShowOnlyValue(false);
        detailItem.setValueSingleLine(true);
        detailItem.setImageHidden(true);
        // The first row gets the top-cell style and every later row the normal style.
        if (position == 0) {
            detailItem.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
        } else {
            detailItem.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
        }
        return detailItem;
    }

    @Override
    public void loadedData() {
        notifyDataSetChanged();
    }

}
