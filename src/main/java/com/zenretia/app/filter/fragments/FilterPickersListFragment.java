/*
 * Lists the editable data items of one structure header and opens the matching picker when one is
 * tapped. onCreate keeps the header's ordered data without Hidden items in validDataItems, and
 * that same list backs the adapter, so a list position indexes it directly. A click picks a picker
 * screen by data type and pushes it through the activity's PushFragmentInterface. The activity
 * also serves as the FilterInterface model. Clear wipes the values of every data key in the
 * header.
 */
package com.zenretia.app.filter.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.interfaces.PushFragmentInterface;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureHeader;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureRangeData;
import com.zenretia.app.filter.adapters.FilterPickersListAdapter;
import com.zenretia.app.filter.interfaces.FilterFragmentInterface;
import com.zenretia.app.filter.interfaces.FilterInterface;
import com.zenretia.app.pickers.fragments.DatePickerFragment;
import com.zenretia.app.pickers.fragments.TextPickerFragment;
import com.zenretia.app.pickers.fragments.TimePickerFragment;

import java.util.ArrayList;
import java.util.List;

public class FilterPickersListFragment extends ZenreTiaListFragment implements FilterFragmentInterface {

	private FilterInterface model;
	private StructureHeader header;

	/**
	 * The header's data in order, without Hidden items; row i of the list is element i.
	 */
	private List<StructureData> validDataItems;

	private FilterPickersListAdapter adapter;

	public static FilterPickersListFragment newInstance(StructureHeader header) {
		FilterPickersListFragment fragment = new FilterPickersListFragment();
		Bundle args = new Bundle();
		args.putSerializable("structureHeader", header);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();
		header = (StructureHeader) bundle.getSerializable("structureHeader");
		model = (FilterInterface) getActivity();

		validDataItems = new ArrayList<StructureData>();
		for (StructureData data : header.getOrderedData()) {
			// Hidden items are dropped so they are never shown or picked.
			if (data.getType() != StructureDataType.Hidden) {
				validDataItems.add(data);
			}

		}

		adapter = new FilterPickersListAdapter(getActivity(), model, validDataItems);
		setListAdapter(adapter);

	}

	public boolean hasClearButton() {
		return true;
	}

	public void clear() {

		// This walks all ordered data, not only validDataItems, so hidden items' values are
		// cleared too; only keys with a non-null value are reset.
		for (StructureData data : header.getOrderedData()) {
			if (model.get(data.getKey()) != null) {
				model.set(data.getKey(), null);
			}
		}

		((BaseAdapter) getListAdapter()).notifyDataSetChanged();

	}

	public boolean hasSaveButton() {
		return false;
	}

	public void save() {
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		Fragment fragment = null;
		// The position indexes validDataItems directly because the adapter was built from the same
		// list.
		StructureData data = validDataItems.get(position);
		if (data.getType() == StructureDataType.Angler) {
			fragment = FilterAnglersFragment.newInstance(data.getKey());
		} else if (data.getType() == StructureDataType.Date) {
			fragment = DatePickerFragment.newInstance(data);
		} else if (data.getType() == StructureDataType.Followers) {
			fragment = FilterFollowingAnglersFragment.newInstance(data.getKey());
		} else if (data.getType() == StructureDataType.List) {
			// This cast relies on List-typed data being a StructureListData, and the Range branch
			// relies on StructureRangeData; any other object throws ClassCastException.
			fragment = FilterListPickerFragment.newInstance((StructureListData) data);
		} else if (data.getType() == StructureDataType.Range) {
			fragment = FilterRangePickerFragment.newInstance((StructureRangeData) data);
		} else if (data.getType() == StructureDataType.Text || data.getType() == StructureDataType.Textarea) {
			fragment = TextPickerFragment.newInstance(data);
		} else if (data.getType() == StructureDataType.Time) {
			fragment = TimePickerFragment.newInstance(data);
		}

		// A data type with no branch above leaves fragment null, so the tap does nothing.
		if (fragment != null) {
			((PushFragmentInterface) getActivity()).pushFragment(fragment);
		}

	}

}
