/*
 * Top level of bait browsing, with search. An empty query lists the bait categories, and a
 * non-empty query swaps in a new SearchBaitProductsAdapter for that query. A click on a search
 * result either hands the product to a picker host under the key "mfmBait" or opens the bait's
 * details. A click on a category opens its brands outside log mode.
 */
package com.zenretia.app.baits.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.baits.activities.BaitBrandsActivity;
import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.baits.activities.BaitboxActivity;
import com.zenretia.app.baits.adapters.BaitCategoriesAdapter;
import com.zenretia.app.baits.adapters.SearchBaitProductsAdapter;
import com.zenretia.app.baits.models.BaitCategoryModel;
import com.zenretia.app.baits.models.BaitModel;
import com.zenretia.app.baits.models.SearchBaitProductModel;
import com.zenretia.app.base.fragments.ZenreTiaSearchListFragment;
import com.zenretia.app.pickers.interfaces.PickerInterface;

public class BaitCategoriesFragment extends ZenreTiaSearchListFragment {

	private static final String TAG = BaitCategoriesFragment.class.getName();

	private BaitCategoriesAdapter mCategoriesAdapter;
	
	public static BaitCategoriesFragment newInstance() {
		BaitCategoriesFragment fragment = new BaitCategoriesFragment();

		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getCategoriesAdapter creates the adapter lazily and caches it in mCategoriesAdapter.
		// When the search is cleared later, this same instance comes back with its listener still
		// registered.
		mCategoriesAdapter = getCategoriesAdapter();
		mCategoriesAdapter.getProvider().setListener(this);
		
		setListAdapter(mCategoriesAdapter);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if (mCategoriesAdapter.getProvider().isLoading()) {
			getEmptyView().showLoading();
		}
	}
	
	protected void openBaitbox(){
		startActivity(BaitboxActivity.baitboxIntent(getActivity()));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {		
		BaitModel baitCategory = (BaitModel) l.getItemAtPosition(position);
		
		// The picker check comes first, so inside a picker a search result is returned to the host
		// instead of opening its details.
		if (getActivity() instanceof PickerInterface && baitCategory instanceof SearchBaitProductModel)  {
			((PickerInterface)getActivity()).set("mfmBait", l.getItemAtPosition(position));
		} else if (baitCategory instanceof SearchBaitProductModel) {
			SearchBaitProductModel bait = (SearchBaitProductModel)getListAdapter().getItem(position);
			startActivity(BaitDetailsActivity.baitDetailsIntent(getActivity(), bait.getId(), bait.getProductGroupId(), bait.isColor(), bait.getName()));
		} else if (baitCategory instanceof BaitCategoryModel) {
			int categoryId = ((BaitCategoryModel)baitCategory).getId();
			
			// The log flag is false here, so the brand list opens as a normal activity.
			startActivity(BaitBrandsActivity.baitBrandsIntent(getActivity(), categoryId, baitCategory.getName(), false));
		}
	}
	
	@Override
	protected void onSearch(String query) {
		// An empty query restores the cached categories adapter. Each non-empty query builds a
		// fresh search adapter, so typing "sp" and then "spo" creates two adapters.
		if (query.length() == 0) {
			setListAdapter(getCategoriesAdapter());
		} else {
			setListAdapter(getSearchAdapter(query));
		}
	}

	protected BaitCategoriesAdapter getCategoriesAdapter() {
		if (null == mCategoriesAdapter) {
			mCategoriesAdapter = new BaitCategoriesAdapter(getActivity());
		}
		
		return mCategoriesAdapter;
	}
	
	protected SearchBaitProductsAdapter getSearchAdapter(String query) {
		return new SearchBaitProductsAdapter(getActivity(), query);
	}

}
