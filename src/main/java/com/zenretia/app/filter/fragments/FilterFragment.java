/*
 * Builds an expandable list of filter headers from the activity's structure and shows how many
 * filter selections fall under each header. onViewCreated turns the structure's ordered headers
 * into header models and records each position in headerIndexes. It then calls updateHeaders to
 * fill in the counts. fragmentForHeader picks the detail screen for a tapped header: bait and fish
 * types get their own screens, and every other type gets a pickers list. The hosting activity must
 * implement FilterInterface, because the structure and the filter map are read through it on every
 * call.
 */
package com.zenretia.app.filter.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureHeader;
import com.zenretia.app.base.models.structure.StructureHeader.StructureHeaderType;
import com.zenretia.app.expandable.fragments.ExpandableHeadersFragment;
import com.zenretia.app.expandable.models.ExpandableHeaderModel;
import com.zenretia.app.filter.interfaces.FilterInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterFragment extends ExpandableHeadersFragment {

	@SuppressWarnings("unused")
	private final static String TAG = FilterFragment.class.getName();
	/**
	 * Maps a header-model position to a position in headers; as built in onViewCreated, position i
	 * maps to i.
	 */
	private List<Integer> headerIndexes;
	private List<StructureHeader> headers;

	public static FilterFragment newInstance() {
		return new FilterFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		headers = getStructure().getOrderedHeaders();
		headerIndexes = new ArrayList<Integer>();
		List<ExpandableHeaderModel> headerModels = new ArrayList<ExpandableHeaderModel>();
		int index = 0;
		for (StructureHeader header : headers) {
			headerModels.add(new ExpandableHeaderModel(header.getKey(), header.getCaption(), header.getType()));
			headerIndexes.add(index);
			index++;
		}
		// The models must be set before updateHeaders runs, because updateHeaders iterates
		// whatever getHeaders() returns.
		setHeaders(headerModels.toArray(new ExpandableHeaderModel[headerModels.size()]));
		// The key argument is never read, so every header is recounted.
		updateHeaders(null);

	}

	@SuppressWarnings("unchecked")
	private HashMap<String, Object> getFilter() {
		return ((FilterInterface) getActivity()).getFilter();
	}

	private ZenreTiaStructure getStructure() {
		return ((FilterInterface) getActivity()).getStructure();
	}

	@Override
	public Fragment fragmentForHeader(int index) {

		ExpandableHeaderModel header = getHeader(index);

		Fragment fragment;

		if (header.getType() == StructureHeaderType.Bait) {
			fragment = FilterBaitCategoriesFragment.newInstance();
		} else if (header.getType() == StructureHeaderType.Fish) {
			fragment = FilterFishSpeciesFragment.newInstance();
		} else {
			// The StructureHeader itself, not the model, is passed on, so the model position is
			// translated through headerIndexes.
			fragment = FilterPickersListFragment.newInstance(headers.get(headerIndexes.get(index)));
		}

		return fragment;
	}

	public void updateHeaders(String key) {

		ExpandableHeaderModel[] headers = getHeaders();

		for (ExpandableHeaderModel header : headers) {

			int count = 0;
			String headerKey = header.getName();
			// The model's name is used as the key into the structure's header map, and the result
			// is expected to be non-null.
			StructureHeader structHeader = getStructure().getHeaders().get(headerKey);
			if (structHeader.getType() == StructureHeaderType.Bait) {
				// The bait count sums the sizes of the lists stored under these four keys, for
				// example two categories plus one brand gives 3.
				String[] baitKeys = { "mfmBaitCategories", "brand", "productgroup", "mfmBait" };
				for (String baitKey : baitKeys) {
					if (getFilter().containsKey(baitKey) && getFilter().get(baitKey) instanceof List) {
						count += ((List) getFilter().get(baitKey)).size();
					}
				}
			} else if (structHeader.getType() == StructureHeaderType.Fish) {
				// The fish count is just the size of the mfmFish list.
				if (getFilter().containsKey("mfmFish") && getFilter().get("mfmFish") instanceof List) {
					count = ((List) getFilter().get("mfmFish")).size();
				}
			} else {
				// Other headers count one per data key holding a non-empty list or any map, so a
				// key counts once however many values it has; empty lists and other value types
				// add nothing.
				for (StructureData structData : structHeader.getOrderedData()) {
					String dataKey = structData.getKey();
					if (getFilter().containsKey(dataKey) && getFilter().get(dataKey) != null) {
						if (getFilter().get(dataKey) instanceof List && ((List) getFilter().get(dataKey)).size() > 0) {
							count++;
						} else if (getFilter().get(dataKey) instanceof Map) {
							count++;
						}
					}
				}
			}

			// A zero count is shown as an empty string rather than "0".
			if (count != 0) {
				header.setValue(Integer.toString(count));
			} else {
				header.setValue("");
			}

		}

		// Redraws the headers after all values are set.
		super.updateHeaders();

	}

}
