/*
 * Top-level list of the fields in one structure header. onCreate keeps the header's order, drops
 * fields of type Hidden, and binds the rest to a PickersListAdapter with the hosting activity as
 * the model. Tapping a row starts PickerActivity for that field. It passes the field's key, its
 * current value from the model and the field definition.
 */
package com.zenretia.app.pickers.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureHeader;
import com.zenretia.app.filter.interfaces.FilterInterface;
import com.zenretia.app.pickers.activities.PickerActivity;
import com.zenretia.app.pickers.adapters.PickersListAdapter;
import com.zenretia.app.pickers.interfaces.PickerInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickersListFragment extends ZenreTiaListFragment {

    public static PickersListFragment newInstance(StructureHeader header) {
        PickersListFragment f = new PickersListFragment();
        Bundle args = new Bundle();
        args.putSerializable("structureHeader", header);
        f.setArguments(args);

        return f;
    }

    private PickersListAdapter adapter;
    private PickerInterface model;
    private StructureHeader header;
    /**
     * The filtered list is shared by the adapter and the click handler, so a clicked position
     * indexes the same field that was drawn.
     */
    private List<StructureData> validDataItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        header = (StructureHeader) getArguments().getSerializable("structureHeader");
        // The activity is taken here as a FilterInterface and stored as the picker model.
        model = (FilterInterface) getActivity();

        validDataItems = new ArrayList<StructureData>();
        for (StructureData dataItem : header.getOrderedData())
            if (dataItem.getType() != StructureDataType.Hidden)
                validDataItems.add(dataItem);

        adapter = new PickersListAdapter(getActivity(), model, validDataItems);
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        StructureData data = validDataItems.get(position);
        // The current value is cast to Serializable so it can be passed to the activity. A null
        // value passes through, while a non-serializable value makes the cast throw.
        Serializable value = (Serializable) ((PickerInterface) getActivity()).get(data.getKey());
        startActivity(PickerActivity.pickerActivity(getActivity(), data.getKey(), value, data));
    }

}
