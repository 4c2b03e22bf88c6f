/*
 * Product group list within a brand and category for bait filtering, backed by a filter-aware
 * groups adapter. Tapping a group pushes the filter products list for that group's id, titled with
 * the group's name.
 */
package com.zenretia.app.filter.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.baits.adapters.BaitProductGroupsAdapter;
import com.zenretia.app.baits.fragments.BaitProductGroupsFragment;
import com.zenretia.app.baits.models.BaitGroupModel;
import com.zenretia.app.base.interfaces.PushFragmentInterface;
import com.zenretia.app.filter.adapters.FilterBaitProductGroupsAdapter;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterBaitProductGroupsFragment extends BaitProductGroupsFragment
{
	@SuppressWarnings("unused")
	private static final String TAG = FilterBaitProductGroupsFragment.class.getName();
	
	public static FilterBaitProductGroupsFragment newInstance(Integer brandId, Integer categoryId, String title)
	{
		FilterBaitProductGroupsFragment fragment = new FilterBaitProductGroupsFragment();

        Bundle arguments = new Bundle();
        // The category id may be null, and the brand slot may hold a subcategory id when this
        // fragment is opened from FilterBaitBrandsFragment.
        arguments.putSerializable("baitsBrandId", brandId);
        arguments.putSerializable("baitsCategoryId", categoryId);
        arguments.putString("baitsTitle", title);
        fragment.setArguments(arguments);
        return fragment;
	}

	@Override
	protected BaitProductGroupsAdapter createProductGroupsAdapter(Integer brandId, Integer categoryId) {
		return new FilterBaitProductGroupsAdapter(getActivity(), brandId, categoryId, (FilterInterface) getActivity());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Each row is assumed to be a BaitGroupModel; the cast fails on any other item.
		BaitGroupModel item = (BaitGroupModel) l.getAdapter().getItem(position);
		((PushFragmentInterface) getActivity()).pushFragment(FilterBaitProductsFragment.newInstance(item.getId(), item.getName()));
	}


}
