/*
 * Adds filter checkboxes to the bait category list, storing checked category ids under the
 * "mfmBaitCategories" key of the FilterInterface. Only categories with a positive id can be
 * checked. Every other row hides its checkbox but keeps its space.
 */
package com.zenretia.app.filter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenretia.app.baits.adapters.BaitCategoriesAdapter;
import com.zenretia.app.baits.models.BaitCategoryModel;
import com.zenretia.app.baits.models.BaitModel;
import com.zenretia.app.species.views.SpeciesListItemView;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterBaitCategoriesAdapter extends BaitCategoriesAdapter {

    private static final String key = "mfmBaitCategories";

    private FilterInterface filterInterface;

    public FilterBaitCategoriesAdapter(Context context, FilterInterface filterInterface) {

        super(context);

        this.filterInterface = filterInterface;
    }

    @Override
    public SpeciesListItemView getView(int position, View convertView, ViewGroup parent) {

        // The item is fetched from the provider before the superclass builds the row; here it
        // decides only the checkbox state.
        BaitModel obj = getProvider().getItem(position);

        SpeciesListItemView listViewItem = super.getView(position, convertView, parent);

        if (obj instanceof BaitCategoryModel) {

            final BaitCategoryModel baitCategory = (BaitCategoryModel) obj;

            // Ids of zero or below get no usable checkbox. For example, a category with id 0 shows
            // an invisible box that cannot be toggled, while id 7 reads and writes 7 under the
            // key.
            if (baitCategory.getId() > 0) {

                boolean checked = filterInterface.isFiltered(key, baitCategory.getId());

                listViewItem.setCheckBoxVisibility(View.VISIBLE);
                listViewItem.setChecked(checked);
                listViewItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        if (b) {
                            filterInterface.addFilterValue(key, baitCategory.getId());
                        } else {
                            filterInterface.removeFilterValue(key, baitCategory.getId());
                        }
                    }
                });

            } else {

                // INVISIBLE keeps the checkbox's space, so these rows stay aligned with the
                // checkable ones.
                listViewItem.setCheckBoxVisibility(View.INVISIBLE);
            }
        } else {

            listViewItem.setCheckBoxVisibility(View.INVISIBLE);
        }

        return listViewItem;
    }
}
