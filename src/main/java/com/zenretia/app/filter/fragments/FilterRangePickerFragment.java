/*
 * Tabbed picker that sets a min/max range for one structure item. onCreate reads the
 * StructureRangeData from the arguments, builds the pager adapter and seeds it with the stored
 * "min" and "max" when the model holds a map for the key. save writes both bounds in a new map
 * under the key and leaves the screen. clear nulls the key and resets both bounds to 0 while
 * staying on the screen. The host activity must implement PickerInterface.
 */
package com.zenretia.app.filter.fragments;

import android.os.Bundle;

import com.zenretia.app.base.fragments.ZenreTiaTabFragment;
import com.zenretia.app.base.models.structure.StructureRangeData;
import com.zenretia.app.filter.adapters.FilterRangePickerPagerAdapter;
import com.zenretia.app.filter.interfaces.FilterFragmentInterface;
import com.zenretia.app.pickers.interfaces.PickerInterface;

import java.util.HashMap;
import java.util.Map;

public class FilterRangePickerFragment extends ZenreTiaTabFragment implements FilterFragmentInterface {

	/* Properties */
	private PickerInterface model;
	private StructureRangeData data;
	private String key;

	/* Controls */
	private FilterRangePickerPagerAdapter mAdapter;

	public static FilterRangePickerFragment newInstance(StructureRangeData data) {
		FilterRangePickerFragment fragment = new FilterRangePickerFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceBundle) {

		super.onCreate(savedInstanceBundle);

		Bundle bundle = this.getArguments();

		/* Initialise our properties */
		data = (StructureRangeData) bundle.getSerializable("data");
		model = (PickerInterface) getActivity();
		key = data.getKey();

		mAdapter = new FilterRangePickerPagerAdapter(data);
		// A stored value that is not a Map fails this cast.
		Map<String, Object> values = (Map<String, Object>) model.get(key);
		// With nothing stored, the adapter keeps its own starting bounds.
		if (values != null) {
            mAdapter.setMinValue(values.get("min"));
            mAdapter.setMaxValue(values.get("max"));
        }

		setAdapter(mAdapter);

	}

	@Override
	public boolean hasClearButton() {
		return true;
	}

	@Override
	public void clear() {
		model.set(key, null);
		// The bounds shown go back to 0, while the model holds null until the next save.
		mAdapter.setMinValue(0);
		mAdapter.setMaxValue(0);
	}

	@Override
	public boolean hasSaveButton() {
		return true;
	}

	@Override
	public void save() {

		// Each save stores a new map, and FilterFragment counts any map value as one active item.
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("min", mAdapter.getMinValue());
		values.put("max", mAdapter.getMaxValue());
		model.set(data.getKey(), values);
		// Returns to the previous screen once the range is stored.
		getFragmentManager().popBackStack();

	}

}
