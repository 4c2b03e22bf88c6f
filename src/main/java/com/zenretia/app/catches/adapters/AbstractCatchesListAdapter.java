/*
 * Base list adapter that turns each CatchesListItemModel from a CatchesProvider into a
 * CatchesListViewItem row; subclasses only choose which provider to pass in. When the provider
 * finishes loading, loadedData refreshes the list.
 */
package com.zenretia.app.catches.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.catches.models.CatchesListItemModel;
import com.zenretia.app.catches.providers.CatchesProvider;
import com.zenretia.app.catches.views.CatchesListViewItem;

public abstract class AbstractCatchesListAdapter extends ZenreTiaProviderAdapter<CatchesProvider> {

    public AbstractCatchesListAdapter(Context context, CatchesProvider provider) {
        super(context, provider);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The provider's items are cast to CatchesListItemModel, so a subclass's provider must
        // supply that type.
        CatchesListItemModel catchModel = (CatchesListItemModel)m_provider.getItem(position);

        CatchesListViewItem view;
        // Recycled rows are reused as they are, so every field is set again below to keep a
        // previous catch's values from showing.
        if (convertView == null) {
            view = new CatchesListViewItem(m_context);
        } else {
            view = (CatchesListViewItem)convertView;
        }

        view.setTitle(catchModel.getTitle());
        view.setOwner(catchModel.getOwner(), catchModel.getOwnerId());
        view.setDate(catchModel.getDate(true, parent.getContext()));
        view.setBait(catchModel.getBaitPhoto());
        view.setKing(catchModel.isKing());
        view.setPersonalBest(catchModel.isPersonalBest());
        if (catchModel.getCatchPhoto() != null) {
            view.setImage(catchModel.getCatchPhoto());
        } else {
            view.hideImage();
        }

        return view;
    }

    @Override
    public void loadedData() {
        notifyDataSetChanged();
    }
}
