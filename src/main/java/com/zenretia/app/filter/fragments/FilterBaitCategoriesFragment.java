/*
 * Top level of the bait filter browser: categories are shown through a filter-aware adapter that
 * is created once and reused. Tapping a category pushes a filter brands list for it, and the
 * baitbox shortcut pushes the filter baitbox instead of the normal one. Search results use the
 * plain SearchBaitProductsAdapter, which has no FilterInterface attached.
 */
package com.zenretia.app.filter.fragments;

import android.view.View;
import android.widget.ListView;

import com.zenretia.app.baits.adapters.SearchBaitProductsAdapter;
import com.zenretia.app.baits.fragments.BaitCategoriesFragment;
import com.zenretia.app.baits.models.BaitCategoryModel;
import com.zenretia.app.baits.models.BaitModel;
import com.zenretia.app.base.interfaces.PushFragmentInterface;
import com.zenretia.app.filter.adapters.FilterBaitCategoriesAdapter;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterBaitCategoriesFragment extends BaitCategoriesFragment
{
	@SuppressWarnings("unused")
	private static final String TAG = FilterBaitCategoriesFragment.class.getName();
	private FilterBaitCategoriesAdapter mCategoriesAdapter;
	
	public static FilterBaitCategoriesFragment newInstance()
	{
		FilterBaitCategoriesFragment fragment = new FilterBaitCategoriesFragment();

        return fragment;
	}

    @Override
    protected void openBaitbox() {
        // Navigation goes through the host activity, which must implement PushFragmentInterface.
        FilterBaitboxFragment fragment = FilterBaitboxFragment.newInstance();
        ((PushFragmentInterface) getActivity()).pushFragment(fragment);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        BaitModel item = (BaitModel)l.getItemAtPosition(position);
        // Only category rows react to taps; any other BaitModel is ignored.
        if (item instanceof BaitCategoryModel) {
            int categoryId = ((BaitCategoryModel)item).getId();
            FilterBaitBrandsFragment fragment = FilterBaitBrandsFragment.newInstance(categoryId, item.getName());
            ((PushFragmentInterface)getActivity()).pushFragment(fragment);
        }
    }

	@Override
	protected FilterBaitCategoriesAdapter getCategoriesAdapter()
	{
		// Built lazily, so repeated calls return the same adapter for this fragment instance.
		if (mCategoriesAdapter == null)
			mCategoriesAdapter = new FilterBaitCategoriesAdapter(getActivity(), (FilterInterface) getActivity());
		
		return mCategoriesAdapter;
	}

	@Override
	protected SearchBaitProductsAdapter getSearchAdapter(String filter) {
		return new SearchBaitProductsAdapter(getActivity(), filter);
	}
}
