/*
 * Edits one list-type field: each row shows an item's value, with units adjusted by ValueHelper,
 * as the title. The current selection is not kept in the adapter. On every row bind it is read
 * back from the shared picker model under the adapter's key. The row whose item key equals that
 * stored value gets a check mark, so a redraw of the list reflects whatever the model holds at
 * that moment.
 */
package com.zenretia.app.pickers.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zenretia.app.base.helpers.ValueHelper;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.pickers.interfaces.PickerInterface;
import com.zenretia.app.base.views.DetailListViewItem;

public class ListPickerAdapter extends BaseAdapter implements ListAdapter {
    private static final String TAG = ListPickerAdapter.class.getSimpleName();

    private Context m_context;
    private StructureListDataItem[] m_data;
    private String m_key;
    private PickerInterface m_model;

    public ListPickerAdapter(Context context, PickerInterface model, String key, StructureListDataItem[] data) {
        m_context = context;
        m_data = data;
        m_model = model;
        m_key = key;
    }

    @Override
    public int getCount() {
        return m_data.length;
    }

    @Override
    public Object getItem(int i) {
        return m_data[i];
    }

    @Override
    public long getItemId(int i) {
        // Ids come from each item's hashCode, not from its position, so equal items can report the
        // same id.
        return m_data[i].hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StructureListDataItem entry = (StructureListDataItem) getItem(position);

        DetailListViewItem view;
        // Recycled rows are cast straight back, so this list must only receive DetailListViewItem
        // rows made by this adapter.
        if (convertView != null) {
            view = (DetailListViewItem) convertView;
        } else {
            view = new DetailListViewItem(m_context);
        }

        view.setTitle(ValueHelper.fixUnits(entry.getValue()));

        // The stored value is matched with equals against the item key. A null value leaves every
        // row unchecked, and each row sets its value explicitly so a reused row drops an old check
        // mark.
        Object itemKey = m_model.get(m_key);
        if (itemKey != null && itemKey.equals(entry.getKey())) {
            view.setValue("\u2713");
        } else {
            view.setValue("");
        }

        return view;
    }
}
