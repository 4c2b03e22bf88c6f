/*
 * Adds filter checkboxes to the bait brand list. Brand rows get a checkbox tied to the "brand" key
 * of the FilterInterface, with the brand id as the value, while category rows have their checkbox
 * removed from the layout. The superclass builds each row first, and this class only adjusts it.
 */
package com.zenretia.app.filter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenretia.app.baits.adapters.BaitBrandsAdapter;
import com.zenretia.app.baits.models.BaitBrandModel;
import com.zenretia.app.baits.models.BaitCategoryModel;
import com.zenretia.app.species.views.SpeciesListItemView;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterBaitBrandsAdapter extends BaitBrandsAdapter {

    private static final String key = "brand";

    private FilterInterface filterInterface;

    public FilterBaitBrandsAdapter(Context context, int baitCategoryId, FilterInterface filterInterface) {

        super(context, baitCategoryId);

        this.filterInterface = filterInterface;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Object obj = getItem(position);

        // The superclass view is cast to SpeciesListItemView in both branches, so it must produce
        // that type for brand rows and category rows alike.
        View view =  super.getView(position, convertView, parent);

        if (obj instanceof BaitBrandModel) {

            final BaitBrandModel baitBrand = (BaitBrandModel) obj;

            SpeciesListItemView listViewItem = (SpeciesListItemView) view;

            boolean checked = filterInterface.isFiltered(key, baitBrand.getId());

            // Visibility is set on every bind, because a recycled row may earlier have been a
            // category row whose checkbox was gone.
            listViewItem.setCheckBoxVisibility(View.VISIBLE);
            listViewItem.setChecked(checked);
            listViewItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (b) {
                        filterInterface.addFilterValue(key, baitBrand.getId());
                    } else {
                        filterInterface.removeFilterValue(key, baitBrand.getId());
                    }
                }
            });

        } else if (obj instanceof BaitCategoryModel) {

            SpeciesListItemView listViewItem = (SpeciesListItemView) view;

            // GONE rather than INVISIBLE, so category rows reserve no space for a checkbox.
            listViewItem.setCheckBoxVisibility(View.GONE);
        }

        return view;
    }
}
