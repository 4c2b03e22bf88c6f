/*
 * Lets the user choose one entry of a list field. onCreate builds a ListPickerAdapter over the
 * field's values, with the hosting activity acting as the model. A row click stores that entry's
 * key in the model under the field key. The fragment does not close itself after a choice.
 */
package com.zenretia.app.pickers.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.pickers.adapters.ListPickerAdapter;
import com.zenretia.app.pickers.interfaces.PickerInterface;

public class ListPickerFragment extends ZenreTiaListFragment {

    public static ListPickerFragment newInstance(StructureListData data) {
        ListPickerFragment f = new ListPickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        f.setArguments(args);

        return f;
    }

    private ListPickerAdapter adapter;
    private PickerInterface model;
    private StructureListData data;
    private String key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = (StructureListData) getArguments().getSerializable("data");
        key = data.getKey();
        model = (PickerInterface) getActivity();
        // The adapter gets the same values array that the click handler indexes, so row positions
        // and array indexes line up.
        adapter = new ListPickerAdapter(getActivity(), model, key, data.getValues());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Row n maps to values[n]. The model receives the item's key, which ListPickerAdapter
        // compares against to draw the check mark.
        model.set(key, data.getValues()[position].getKey());
    }

}
