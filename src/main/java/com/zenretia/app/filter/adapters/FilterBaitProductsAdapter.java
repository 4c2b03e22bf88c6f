/*
 * Adds a filter checkbox to every row of the bait product list for one product group. Checked
 * product ids are stored under the "mfmBait" key, the same key the baitbox adapter uses.
 */
package com.zenretia.app.filter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenretia.app.baits.adapters.BaitProductsAdapter;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.baits.views.BaitProductListViewItem;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterBaitProductsAdapter extends BaitProductsAdapter {

    private static final String key = "mfmBait";

    private FilterInterface filterInterface;

    public FilterBaitProductsAdapter(Context context, int productGroupId, FilterInterface filterInterface) {

        super(context, productGroupId, false);

        this.filterInterface = filterInterface;
    }

    @Override
    public BaitProductListViewItem getView(int position, View convertView, ViewGroup parent) {

        final BaitProductModel baitProduct = m_provider.getItem(position);

        BaitProductListViewItem listViewItem = super.getView(position, convertView, parent);

        // Because the key is shared with FilterBaitboxAdapter, a product checked in one list shows
        // as checked in the other when its id matches.
        boolean checked = filterInterface.isFiltered(key, baitProduct.getId());

        listViewItem.setCheckBoxVisibility(View.VISIBLE);
        listViewItem.setChecked(checked);
        // Set on every bind, so a recycled row adds or removes the product it currently shows.
        listViewItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    filterInterface.addFilterValue(key, baitProduct.getId());
                } else {
                    filterInterface.removeFilterValue(key, baitProduct.getId());
                }
            }
        });

        return listViewItem;
    }
}
