/*
 * Adds filter checkboxes to the baitbox list, with or without a category restriction, as the
 * chosen constructor decides. Product rows get a checkbox that stores the product id under the
 * "mfmBait" key. Any other row is returned exactly as the superclass built it.
 */
package com.zenretia.app.filter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenretia.app.baits.adapters.BaitboxAdapter;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.baits.views.BaitboxProductListViewItem;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterBaitboxAdapter extends BaitboxAdapter {

    private static final String key = "mfmBait";

    private FilterInterface filterInterface;

    public FilterBaitboxAdapter(Context context, FilterInterface filterInterface) {

        super(context);

        this.filterInterface = filterInterface;
    }

    public FilterBaitboxAdapter(Context context, int categoryId, FilterInterface filterInterface) {

        super(context, categoryId);

        this.filterInterface = filterInterface;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The item's type decides the branch. Non-product rows are left untouched, so they keep
        // whatever checkbox state the superclass gives them.
        Object obj = getItem(position);

        View view =  super.getView(position, convertView, parent);

        if (obj instanceof BaitboxProductModel) {

                final BaitboxProductModel baitProduct = (BaitboxProductModel) obj;

                // The cast assumes the superclass builds a BaitboxProductListViewItem for every
                // product item.
                BaitboxProductListViewItem listViewItem = (BaitboxProductListViewItem) view;

                // Shares its key with FilterBaitProductsAdapter, so both lists reflect the same
                // selection.
                boolean checked = filterInterface.isFiltered(key, baitProduct.getId());

                listViewItem.setCheckBoxVisibility(View.VISIBLE);
                listViewItem.setChecked(checked);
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

        }

        return view;
    }
}
