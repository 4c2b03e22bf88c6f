/*
 * Adds a filter checkbox to every row of the bait product group list for one brand and category,
 * storing checked group ids under the "productgroup" key of the FilterInterface.
 */
package com.zenretia.app.filter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenretia.app.baits.adapters.BaitProductGroupsAdapter;
import com.zenretia.app.baits.models.BaitGroupModel;
import com.zenretia.app.species.views.SpeciesListItemView;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterBaitProductGroupsAdapter extends BaitProductGroupsAdapter {

    private static final String key = "productgroup";

    private FilterInterface filterInterface;

    public FilterBaitProductGroupsAdapter(Context context, int brandId, int categoryId, FilterInterface filterInterface) {

        super(context, brandId, categoryId);

        this.filterInterface = filterInterface;
    }

    @Override
    public SpeciesListItemView getView(final int position, View convertView, ViewGroup parent) {

        // Every item is treated as a group and gets a checkbox; unlike the brand and category
        // adapters, there is no header case.
        final BaitGroupModel baitGroup = getProvider().getItem(position);

        SpeciesListItemView listViewItem = super.getView(position, convertView, parent);

        boolean checked = filterInterface.isFiltered(key, baitGroup.getId());

        listViewItem.setCheckBoxVisibility(View.VISIBLE);
        listViewItem.setChecked(checked);
        // The listener is replaced on each bind, so a recycled row toggles the group it now shows.
        listViewItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    filterInterface.addFilterValue(key, baitGroup.getId());
                } else {
                    filterInterface.removeFilterValue(key, baitGroup.getId());
                }
            }
        });

        return listViewItem;
    }
}
