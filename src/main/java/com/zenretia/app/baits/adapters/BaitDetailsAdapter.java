/*
 * Shows the bait's detail fields as title-value rows. Each row takes its title from the
 * zenretia_bait_details string array at the row's position and its value from the provider item's
 * toString. The first row is styled as the top cell and the rest as normal cells; loadedData only
 * redraws.
 */
package com.zenretia.app.baits.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.R;
import com.zenretia.app.baits.providers.BaitDetailsProvider;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.DetailListViewItem;

public class BaitDetailsAdapter extends ZenreTiaProviderAdapter<ZenreTiaProvider> {
    public BaitDetailsAdapter(Context context, BaitDetailsProvider provider) {
        super(context, provider);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailListViewItem item;
        if(convertView != null) {
            item = (DetailListViewItem)convertView;
        } else {
            item = new DetailListViewItem(m_context);
        }

        Object o = m_provider.getItem(position);
        // Titles are taken from the zenretia_bait_details array by row position, so it needs at
        // least as many entries as the provider has items.
        item.setTitle(m_context.getResources().getStringArray(R.array.zenretia_bait_details)[position]);
        // Values are shown through toString, so each provider item must be non-null and render
        // itself as readable text.
        item.setValue(o.toString());
        item.setShowOnlyValue(false);
        item.setValueSingleLine(true);
        item.setImageHidden(true);

        // Position 0 gets the top style and every other row the normal style, so a three-row list
        // renders as top, normal, normal.
        switch(position)
        {
            case 0:
                item.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
                break;

            default:
                item.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
                break;
        }

        return item;
    }

    @Override
    public void loadedData() {
        notifyDataSetChanged();
    }
}
