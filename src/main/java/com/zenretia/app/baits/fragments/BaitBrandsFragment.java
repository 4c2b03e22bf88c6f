/*
 * Lists the brands and subcategories inside one bait category and moves down a level on a click. A
 * brand, or a category that contains product groups, opens a product group list; any other
 * category opens another brand list. The category id and the log flag come from the argument
 * bundle built by newInstance. In log mode, inside an activity that implements
 * PushFragmentInterface, the next screen is pushed as a fragment; otherwise a new activity is
 * started.
 */
package com.zenretia.app.baits.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.baits.activities.BaitBrandsActivity;
import com.zenretia.app.baits.activities.BaitProductGroupsActivity;
import com.zenretia.app.baits.adapters.BaitBrandsAdapter;
import com.zenretia.app.baits.models.BaitBrandModel;
import com.zenretia.app.baits.models.BaitCategoryModel;
import com.zenretia.app.baits.models.BaitModel;
import com.zenretia.app.base.interfaces.PushFragmentInterface;

public class BaitBrandsFragment extends BaitsListFragment {
	private static final String TAG = BaitBrandsFragment.class.getName();

	private BaitBrandsAdapter mAdapter;
	/**
	 * May be null if newInstance got null; it is passed on unchanged to the adapter and to the
	 * next screen.
	 */
	private Integer mCategoryId;
	private boolean mIsLog;
	
	public static BaitBrandsFragment newInstance(Integer categoryId, String title, boolean isLog) {
		BaitBrandsFragment fragment = new BaitBrandsFragment();
		
		Bundle args = new Bundle();
		// Stored as a serializable Boolean under "baitsLog"; onCreate reads it back with
		// getBoolean, so the keys here must match the ones read there.
		args.putSerializable("baitsLog", isLog);
		args.putSerializable("baitsCategoryId", categoryId);
		args.putString("baitsTitle", title);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mCategoryId = (Integer)getArguments().getSerializable("baitsCategoryId");
		
		mAdapter = createBaitBrandsAdapter(mCategoryId);
		// Registers this fragment as the provider's listener, so the provider's load callbacks
		// reach it.
		mAdapter.getProvider().setListener(this);
		
		mIsLog = getArguments().getBoolean("baitsLog", false);
		
		setListAdapter(mAdapter);

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The provider may already be loading by the time the view exists; in that case the empty
		// view shows its loading state right away.
		if (mAdapter.getProvider().isLoading()) {
			getEmptyView().showLoading();
		}
		
		getListView().setFastScrollEnabled(true);
	}
	
	public Integer getCategoryId() {
		return mCategoryId;
	}
	
	protected BaitBrandsAdapter createBaitBrandsAdapter(Integer categoryId){
		return new BaitBrandsAdapter(getActivity(), categoryId);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		BaitModel bait = ((BaitModel)l.getItemAtPosition(position));
		
		if (bait instanceof BaitBrandModel) {
			// For a brand, the brand id goes in as the first argument, and mCategoryId goes along
			// as the category.
			openBaitProductGroup(((BaitBrandModel)bait).getId(), bait.getName());
		} else if (bait instanceof BaitCategoryModel) {
			int categoryId = ((BaitCategoryModel)bait).getId();
			boolean containsProductGroup = ((BaitCategoryModel)bait).containsProductGroup();
			
			// containsProductGroup picks the next level: true opens the product group screen with
			// this category's id, and false opens a brand list for the subcategory.
			if (containsProductGroup) {
				openBaitProductGroup(categoryId, bait.getName());
			} else {
				openBaitBrands(categoryId, bait.getName());	
			}
		}
	}

	private void openBaitProductGroup(int brandId, String title) {
		// A fragment is pushed only in log mode when the host can push fragments; in every other
		// case a full activity is started.
		if (mIsLog && (getActivity()) instanceof PushFragmentInterface) {
			((PushFragmentInterface)getActivity()).pushFragment(BaitProductGroupsFragment.newInstance(brandId, mCategoryId, title, mIsLog));
		} else {
			startActivity(BaitProductGroupsActivity.baitProductGroupsIntent(getActivity(), brandId, mCategoryId, title, mIsLog));
		}
	}
	
	private void openBaitBrands(int categoryId, String title) {
		if (mIsLog && (getActivity()) instanceof PushFragmentInterface) {
			((PushFragmentInterface)getActivity()).pushFragment(BaitBrandsFragment.newInstance(categoryId, title, mIsLog));	
		} else {
			startActivity(BaitBrandsActivity.baitBrandsIntent(getActivity(), categoryId, title, mIsLog));
		}
	}
}
