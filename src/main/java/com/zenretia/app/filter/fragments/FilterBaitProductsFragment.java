/*
 * Bait products list inside one product group that turns each tap into a toggle of that product's
 * id in the "mfmBait" filter entry. The filter-aware adapter comes from createBaitProductsAdapter.
 * The tapped row's checkbox is updated directly so it matches the new state without reloading the
 * list.
 */
package com.zenretia.app.filter.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.baits.adapters.BaitProductsAdapter;
import com.zenretia.app.baits.fragments.BaitProductsFragment;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.baits.views.BaitProductListViewItem;
import com.zenretia.app.filter.adapters.FilterBaitProductsAdapter;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterBaitProductsFragment extends BaitProductsFragment
{
	/**
	 * Shared with FilterBaitboxFragment, so products picked from either list land in the same
	 * filter entry.
	 */
	private static final String key = "mfmBait";
	
	public static FilterBaitProductsFragment newInstance(Integer id, String title)
	{
		FilterBaitProductsFragment fragment = new FilterBaitProductsFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("baitsProductGroupId", id);
        arguments.putString("baitsTitle", title);
        fragment.setArguments(arguments);
        return fragment;
	}

	@Override
	protected BaitProductsAdapter createBaitProductsAdapter(int productGroupId) {
		return new FilterBaitProductsAdapter(getActivity(), productGroupId, (FilterInterface) getActivity());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		BaitProductModel item = (BaitProductModel) l.getItemAtPosition(position);

        FilterInterface filterInterface = (FilterInterface) getActivity();

        // The state is read before it is changed, so the row is set to the opposite: for example,
        // a filtered id is removed and its row unchecked.
        boolean isFiltered = filterInterface.isFiltered(key, item.getId());

        if (isFiltered) {
            filterInterface.removeFilterValue(key, item.getId());
        } else {
            filterInterface.addFilterValue(key, item.getId());
        }

        ((BaitProductListViewItem) v).setChecked(!isFiltered);
	}
}
