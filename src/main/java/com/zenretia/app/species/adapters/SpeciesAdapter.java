/*
 * Lists fish species by name and thumbnail. Depending on the constructor used, the list comes from
 * the common species list or from a server search for a query, and each row reads the FishModel at
 * its position from the provider.
 */
package com.zenretia.app.species.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.species.models.FishModel;
import com.zenretia.app.species.providers.CommonSpeciesProvider;
import com.zenretia.app.species.providers.SearchSpeciesProvider;
import com.zenretia.app.species.views.SpeciesListItemView;

public class SpeciesAdapter extends ZenreTiaProviderAdapter<ZenreTiaProvider> {

    public SpeciesAdapter(Context context) {
        super(context, new CommonSpeciesProvider(context));
    }

    public SpeciesAdapter(Context context, String query) {
        super(context, new SearchSpeciesProvider(context, query));
    }

    @Override
    public SpeciesListItemView getView(int position, View convertView, ViewGroup parent) {
        FishModel fish = (FishModel) m_provider.getItem(position);
        SpeciesListItemView speciesItem;
        // A recycled row from the list is reused when one is passed in; both the name and the
        // image URL are set again for every position.
        if (convertView == null) {
            speciesItem = new SpeciesListItemView(m_context);
        } else {
            speciesItem = (SpeciesListItemView) convertView;
        }
        speciesItem.setName(fish.getName());
        speciesItem.setImageUrl(fish.getImageThumbUrl());

        return speciesItem;
    }

    @Override
    public void loadedData() {
        notifyDataSetChanged();
    }
}
