/*
 * Turns a ListPickerAdapter over structure list items into a multi-select filter list. Each row
 * shows an item's value as its title, and its checkbox adds or removes the item's key under the
 * adapter's filter key.
 */
package com.zenretia.app.filter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.filter.interfaces.FilterInterface;
import com.zenretia.app.filter.views.FilterableListItemView;
import com.zenretia.app.pickers.adapters.ListPickerAdapter;

public class FilterListPickerAdapter extends ListPickerAdapter {

    private static final String TAG = FilterListPickerAdapter.class.getSimpleName();

    private FilterInterface filterInterface;

    private String key;

    /**
     * The FilterInterface and key are passed to the superclass and also kept here, because getView
     * needs them.
     */
    public FilterListPickerAdapter(Context context, FilterInterface filterInterface, String key, StructureListDataItem[] items) {
        super(context, filterInterface, key, items);

        this.key = key;

        this.filterInterface = filterInterface;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final StructureListDataItem item = (StructureListDataItem) getItem(position);

        FilterableListItemView view;

        if (convertView != null) {

            view = (FilterableListItemView) convertView;

        } else {

            view = new FilterableListItemView(parent.getContext());
        }

        // The stored value is the item's key, not its displayed value, so isFiltered compares
        // against keys.
        boolean checked = filterInterface.isFiltered(key, item.getKey());

        view.setTitle(item.getValue());

        view.setFiltered(checked);

        // A fresh listener is set on each bind, so a recycled row edits the item it currently
        // shows.
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {

                    filterInterface.addFilterValue(key, item.getKey());

                } else {

                    filterInterface.removeFilterValue(key, item.getKey());
                }
            }
        });

        return view;
    }

}
