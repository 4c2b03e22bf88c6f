/*
 * Lists bait categories, with each row a SpeciesListItemView showing the category name and a
 * hidden image. Items are read from the provider by position, and the row count comes from the
 * base adapter because getCount is not overridden here. loadedData only asks the list to redraw.
 */
package com.zenretia.app.baits.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.baits.models.BaitModel;
import com.zenretia.app.baits.providers.BaitCategoriesProvider;
import com.zenretia.app.species.views.SpeciesListItemView;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;

public class BaitCategoriesAdapter extends ZenreTiaProviderAdapter<BaitCategoriesProvider> {
    public BaitCategoriesAdapter(Context context) {
        super(context, new BaitCategoriesProvider(context));
    }

    @Override
    public SpeciesListItemView getView(int position, View convertView, ViewGroup parent) {
        SpeciesListItemView item;
        BaitModel baitCategoryModel = m_provider.getItem(position);

        // Without a recycled row a new view is built; otherwise the recycled one is cast and
        // reused, which holds because this adapter produces only SpeciesListItemView rows.
        if(convertView == null) {
            item = new SpeciesListItemView(m_context);
        } else {
            item = (SpeciesListItemView)convertView;
        }

        item.setName(baitCategoryModel.getName());
        item.setImageHidden();

        return item;
    }

    @Override
    public void loadedData() {
        notifyDataSetChanged();
    }
}
