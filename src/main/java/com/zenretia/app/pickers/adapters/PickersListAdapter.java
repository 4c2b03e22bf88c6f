/*
 * Lists every field of a structure as a row with its caption, icon and a short summary of the
 * value the picker model holds for it. The summary depends on the field type. Map fields show
 * "GPS" once both mfmLat and mfmLng are set, and list fields show the selected item's value.
 * Password fields show one asterisk per character, and range fields append their unit. Any other
 * type shows the stored value's text. Values are read from the model on each bind, so a redraw
 * picks up edits made in the pickers.
 */
package com.zenretia.app.pickers.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.base.models.structure.StructureRangeData;
import com.zenretia.app.pickers.interfaces.PickerInterface;
import com.zenretia.app.base.views.DetailListViewItem;

import java.util.List;

public class PickersListAdapter extends BaseAdapter implements ListAdapter {

    private Context m_context;
    private List<StructureData> m_data;
    private PickerInterface m_model;

    public PickersListAdapter(Context context, PickerInterface model, List<StructureData> data) {
        m_context = context;
        m_data = data;
        m_model = model;
    }

    @Override
    public int getCount() {
        return m_data.size();
    }

    @Override
    public Object getItem(int i) {
        return m_data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return m_data.get(i).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StructureData entry = (StructureData) getItem(position);

        DetailListViewItem view;
        if (convertView != null) {
            view = (DetailListViewItem) convertView;
        } else {
            view = new DetailListViewItem(m_context);
        }

        view.setTitle(entry.getCaption());

        // Starting from an empty caption gives unset fields a blank value and clears old text on
        // reused rows.
        String caption = "";
        // Map fields are judged by two fixed keys, not by the field's own key, and both must be
        // present.
        if (entry.getType() == StructureDataType.Map) {
            if (m_model.get("mfmLat") != null && m_model.get("mfmLng") != null) {
                caption = "GPS";
            }
        } else if (m_model.get(entry.getKey()) != null) {
            if (entry.getType() == StructureDataType.List) {
                // List fields store the selected index as an Integer. When getSelectedItem yields
                // null the caption stays empty.
                Integer i = (Integer) m_model.get(entry.getKey());
                StructureListData statList = (StructureListData) entry;
                StructureListDataItem item = statList.getSelectedItem(i);

                if (item != null) {
                    caption += item.getValue();
                }
            } else if (entry.getType() == StructureDataType.Password) {
                // Only the length of the secret is shown; for example, a stored five-character
                // value becomes "*****".
                String item = m_model.get(entry.getKey()).toString();
                StringBuilder password = new StringBuilder();
                for (int i = 0; i < item.length(); i++)
                    password.append("*");

                caption = password.toString();
            } else {
                // Range values get their unit appended after a space; for example, stored 12 with
                // unit string u gives "12 u".
                caption += m_model.get(entry.getKey()).toString();
                if (entry.getType() == StructureDataType.Range) {
                    caption += " " + ((StructureRangeData) entry).getUnits().getUnit();
                }
            }
        }

        view.setValue(caption);

        view.setDrawable(entry.getDrawable(m_context));

        return view;
    }
}
