/*
 * Supplies bait rows to a ListView. The row data comes from an AnalyzeBaitsProvider built with the
 * caller's filter and listener, and getView fills a new or recycled AnalyzeBaitListViewItem from
 * the model at each position. When loadedData is invoked, the adapter calls notifyDataSetChanged
 * so the list redraws with the loaded rows.
 */
package com.zenretia.app.analyze.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.analyze.interfaces.AnalyzeProviderListener;
import com.zenretia.app.analyze.models.AnalyzeBaitItemModel;
import com.zenretia.app.analyze.providers.AnalyzeBaitsProvider;
import com.zenretia.app.analyze.views.AnalyzeBaitListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;

import java.util.Map;

public class AnalyzeBaitsAdapter extends ZenreTiaProviderAdapter<AnalyzeBaitsProvider> {
    /**
     * Builds the provider with no AnalyzeProviderListener.
     */
    public AnalyzeBaitsAdapter(Context context, Map<String, Object> theFilter) {
        this(context, theFilter, null);
    }

    public AnalyzeBaitsAdapter(Context context, Map<String, Object> theFilter, AnalyzeProviderListener analyzeProviderListener) {
        // The provider is created here and passed to the base class, where getView reads it as
        // m_provider; the filter map is passed as given, with no copy made here.
        super(context, new AnalyzeBaitsProvider(context, theFilter, analyzeProviderListener));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnalyzeBaitItemModel bait = m_provider.getItem(position);

        AnalyzeBaitListViewItem view;
        if (convertView == null) {
            view = new AnalyzeBaitListViewItem(m_context);
        } else {
            // The cast holds because getView never creates any view type other than
            // AnalyzeBaitListViewItem.
            view = (AnalyzeBaitListViewItem) convertView;
        }
        // Every field is set on each call, so a recycled row keeps no data from the position it
        // showed before.
        view.setBrandName(bait.getBrandName());
        view.setName(bait.getGroupName(), bait.getName());
        view.setBait(bait.getId(), bait.getProductGroupId(), bait.isColor());
        view.setCatches(bait.getCatches());

        return view;
    }

    @Override
    public void loadedData() {
        notifyDataSetChanged();
    }
}
