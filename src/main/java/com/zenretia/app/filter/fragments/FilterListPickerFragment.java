/*
 * Shows the values of one list-type structure item and toggles each tapped value in the activity's
 * filter under that item's key. The StructureListData arrives through the arguments, and onCreate
 * hands its values to the adapter together with the activity, which must implement
 * FilterInterface. Taps change the filter immediately, so there is no save step, and clear removes
 * the whole key.
 */
package com.zenretia.app.filter.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.filter.adapters.FilterListPickerAdapter;
import com.zenretia.app.filter.interfaces.FilterFragmentInterface;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterListPickerFragment extends ZenreTiaListFragment implements FilterFragmentInterface {

	/* Properties */
	private FilterInterface model;
	private StructureListData data;
	private String key;

	/* Controls */
	private FilterListPickerAdapter adapter;

	public static FilterListPickerFragment newInstance(StructureListData data) {
		FilterListPickerFragment fragment = new FilterListPickerFragment();
		Bundle args = new Bundle();
		// onCreate reads the data back from the same "data" argument.
		args.putSerializable("data", data);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceBundle) {

		super.onCreate(savedInstanceBundle);

		Bundle bundle = this.getArguments();

		/* Initialise our properties */
		data = (StructureListData) bundle.getSerializable("data");
		model = (FilterInterface) getActivity();
		key = data.getKey();

		adapter = new FilterListPickerAdapter(getActivity(), model, key, data.getValues());

		setListAdapter(adapter);

	}

	public boolean hasClearButton() {
		return true;
	}

	public void clear() {

		// Setting null drops every selected value for this key at once, and the list is then
		// redrawn so rows lose their marks.
		model.set(key, null);
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();

	}

	public boolean hasSaveButton() {
		return false;
	}

	public void save() {
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		StructureListDataItem item = (StructureListDataItem) l.getItemAtPosition(position);

		// A tap toggles the value: a selected value is removed, otherwise it is added, and the
		// rows are redrawn afterwards.
		boolean isFiltered = model.isFiltered(key, item.getKey());

		if (isFiltered) {
			model.removeFilterValue(key, item.getKey());
		} else {
			model.addFilterValue(key, item.getKey());
		}
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();

	}
}
