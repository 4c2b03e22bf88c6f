/*
 * Shows the bait product groups for one brand and category as a list. The constructor builds a
 * BaitProductGroupsProvider from the two ids and hands it to the base adapter. getView fills a
 * SpeciesListItemView with each group's name and thumbnail, and loadedData refreshes the list once
 * the provider has data.
 */
package com.zenretia.app.baits.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.baits.models.BaitGroupModel;
import com.zenretia.app.baits.providers.BaitProductGroupsProvider;
import com.zenretia.app.species.views.SpeciesListItemView;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;

public class BaitProductGroupsAdapter extends ZenreTiaProviderAdapter<BaitProductGroupsProvider> {

    public BaitProductGroupsAdapter(Context context, int brandId, int categoryId) {
        super(context, new BaitProductGroupsProvider(context, brandId, categoryId));
    }

    @Override
    public SpeciesListItemView getView(int position, View convertView, ViewGroup parent) {
        BaitGroupModel baitGroup = m_provider.getItem(position);

        SpeciesListItemView view;
        // A recycled row is cast to SpeciesListItemView, so this list must only hold rows this
        // adapter created.
        if (convertView == null) {
            view = new SpeciesListItemView(m_context);
        } else {
            view = (SpeciesListItemView)convertView;
        }

        view.setName(baitGroup.getName());
        view.setImageUrl(baitGroup.getImageThumbUrl());

        return view;
    }

    @Override
    public void loadedData() {
        // Runs when the provider finishes loading; notifyDataSetChanged makes the ListView query
        // the provider again through getView.
        notifyDataSetChanged();
    }
}
