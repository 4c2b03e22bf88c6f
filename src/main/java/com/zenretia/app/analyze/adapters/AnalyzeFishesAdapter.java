/*
 * Supplies fish rows to a ListView. The rows come from an AnalyzeFishesProvider built with the
 * caller's filter and listener, and getView fills a new or recycled AnalyzeFishListViewItem with
 * the fish's name, image URL and catch count. loadedData calls notifyDataSetChanged so the list
 * redraws once data arrives.
 */
package com.zenretia.app.analyze.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.analyze.interfaces.AnalyzeProviderListener;
import com.zenretia.app.analyze.models.AnalyzeFishItemModel;
import com.zenretia.app.analyze.providers.AnalyzeFishesProvider;
import com.zenretia.app.analyze.views.AnalyzeFishListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;

import java.util.Map;

public class AnalyzeFishesAdapter extends ZenreTiaProviderAdapter<AnalyzeFishesProvider>{
    public AnalyzeFishesAdapter(Context context, Map<String, Object> theFilter, AnalyzeProviderListener analyzeProviderListener) {
        // The provider is created here and handed to the base class; the filter map goes in
        // without a copy being made here.
        super(context, new AnalyzeFishesProvider(context, theFilter, analyzeProviderListener));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnalyzeFishItemModel fish = m_provider.getItem(position);

        AnalyzeFishListViewItem view;
        if (convertView == null) {
            view = new AnalyzeFishListViewItem(m_context);
        } else {
            // The cast holds because getView never creates any view type other than
            // AnalyzeFishListViewItem.
            view = (AnalyzeFishListViewItem) convertView;
        }
        // Name, image and catches are all set on each call, so a recycled row shows only the
        // current fish.
        view.setName(fish.getFishName());
        view.setImageUrl(fish.getFishImageUrl());
        view.setCatches(fish.getCatches());

        return view;
    }

    @Override
    public void loadedData() {
        notifyDataSetChanged();
    }
}
