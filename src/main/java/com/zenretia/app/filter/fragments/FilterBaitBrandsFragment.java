/*
 * Bait brands list used while picking bait filters: it swaps in a filter-aware brands adapter and
 * turns row taps into deeper navigation pushed through the host activity. A brand opens its
 * product groups under the current category. A subcategory opens product groups if it contains
 * any, and otherwise opens another brands list for that subcategory.
 */
package com.zenretia.app.filter.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.baits.adapters.BaitBrandsAdapter;
import com.zenretia.app.baits.fragments.BaitBrandsFragment;
import com.zenretia.app.baits.models.BaitBrandModel;
import com.zenretia.app.baits.models.BaitCategoryModel;
import com.zenretia.app.baits.models.BaitModel;
import com.zenretia.app.base.interfaces.PushFragmentInterface;
import com.zenretia.app.filter.adapters.FilterBaitBrandsAdapter;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterBaitBrandsFragment extends BaitBrandsFragment
{
	@SuppressWarnings("unused")
	private static final String TAG = FilterBaitBrandsFragment.class.getName();

	public static FilterBaitBrandsFragment newInstance(Integer categoryId, String title)
	{
		FilterBaitBrandsFragment fragment = new FilterBaitBrandsFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("baitsCategoryId", categoryId);
        arguments.putString("baitsTitle", title);
        fragment.setArguments(arguments);
        return fragment;
	}

	@Override
	protected BaitBrandsAdapter createBaitBrandsAdapter(Integer categoryId) {
		return new FilterBaitBrandsAdapter(getActivity(), categoryId, (FilterInterface) getActivity());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		BaitModel item = (BaitModel)l.getItemAtPosition(position);
		// Rows of any other BaitModel type are ignored.
		if (item instanceof BaitBrandModel) {
			int brandId = ((BaitBrandModel)item).getId();
			// The brand id goes first and this fragment's category id second, matching
			// newInstance(brandId, categoryId, title).
			FilterBaitProductGroupsFragment fragment = FilterBaitProductGroupsFragment.newInstance(brandId, getCategoryId(), item.getName());
			((PushFragmentInterface)getActivity()).pushFragment(fragment);
		} else if (item instanceof BaitCategoryModel) {
			int categoryId = ((BaitCategoryModel)item).getId();
			// For a subcategory the target depends on containsProductGroup; either way the host
			// activity must implement PushFragmentInterface.
			boolean hasProducts = ((BaitCategoryModel)item).containsProductGroup();
			// Here the subcategory id fills the brandId argument of
			// FilterBaitProductGroupsFragment, and the current category is passed as categoryId.
			if (hasProducts) {
				((PushFragmentInterface) getActivity()).pushFragment(FilterBaitProductGroupsFragment.newInstance(categoryId, getCategoryId(), item.getName()));
			} else {
				((PushFragmentInterface)getActivity()).pushFragment(FilterBaitBrandsFragment.newInstance(categoryId, item.getName()));
			}
		}
	}
}
