/*
 * Base list adapter for angler pickers inside the filter. Each row shows an angler's nickname with
 * a checkbox whose state is read from and written to the FilterInterface under one key, with the
 * angler id as the value. Subclasses only choose the provider that supplies the anglers.
 */
package com.zenretia.app.filter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenretia.app.anglers.adapters.AbstractAnglersAdapter;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.filter.interfaces.FilterInterface;
import com.zenretia.app.filter.views.FilterableAnglersListItemView;

public abstract class AbstractFilterAnglersAdapter extends AbstractAnglersAdapter {

    private FilterInterface filterInterface;

    private String key;

    public AbstractFilterAnglersAdapter(Context context, FilterInterface filterInterface, String key, ZenreTiaProvider provider) {

        super(context, provider);

        this.filterInterface = filterInterface;
        this.key = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Items come straight from the provider by position, so the provider's order is the list
        // order.
        final AnglersListModel angler = (AnglersListModel) m_provider.getItem(position);

        final FilterableAnglersListItemView itemView;
        // A recycled row is cast to FilterableAnglersListItemView, which holds because this
        // adapter creates only that type.
        if (convertView == null) {
            itemView = new FilterableAnglersListItemView(m_context);
        } else {
            itemView = (FilterableAnglersListItemView) convertView;
        }

        itemView.setUser(angler.getId(), angler.getNickname());

        itemView.setNickname(angler.getNickname());

        boolean checked = filterInterface.isFiltered(key, angler.getId());

        itemView.setFiltered(checked);

        // A new listener is set on every bind, so a recycled row updates the angler it now shows,
        // not the one it showed before.
        itemView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    filterInterface.addFilterValue(key, angler.getId());
                } else {
                    filterInterface.removeFilterValue(key, angler.getId());
                }
            }
        });

        return itemView;
    }
}
