/*
 * Lists the product groups for a brand and category, and opens a group's product list on click.
 * The brand id, the category id and the log flag travel in the argument bundle. In log mode,
 * inside a PushFragmentInterface host, the products fragment is pushed; otherwise
 * BaitProductsActivity is started.
 */
package com.zenretia.app.baits.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.baits.activities.BaitProductsActivity;
import com.zenretia.app.baits.adapters.BaitProductGroupsAdapter;
import com.zenretia.app.baits.models.BaitGroupModel;
import com.zenretia.app.base.interfaces.PushFragmentInterface;

public class BaitProductGroupsFragment extends BaitsListFragment {
	private static final String TAG = BaitProductGroupsFragment.class.getName();
	
	private BaitProductGroupsAdapter mAdapter;
	private Integer mBrandId;
	private Integer mCategoryId;
	private boolean mIsLog;

	public static BaitProductGroupsFragment newInstance(Integer brandId,
			Integer categoryId, String title, boolean isLog) {
		BaitProductGroupsFragment fragment = new BaitProductGroupsFragment();

		Bundle args = new Bundle();
		args.putSerializable("baitsLog", isLog);
		args.putSerializable("baitsBrandId", brandId);
		args.putSerializable("baitsCategoryId", categoryId);
		args.putString("baitsTitle", title);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both ids are read back as serializable Integers, exactly as newInstance stored them, so
		// either can be null.
		mBrandId = (Integer) getArguments().getSerializable("baitsBrandId");
		mCategoryId = (Integer) getArguments().getSerializable("baitsCategoryId");

		mIsLog = getArguments().getBoolean("baitsLog", false);
		
		// Runs after the ids are read because the adapter's provider needs them;
		// createProductGroupsAdapter is protected so a subclass can supply its own adapter.
		mAdapter = createProductGroupsAdapter(mBrandId, mCategoryId);
		mAdapter.getProvider().setListener(this);
	
		setListAdapter(mAdapter);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if (mAdapter.getProvider().isLoading()) {
			getEmptyView().showLoading();
		}
	}

	protected BaitProductGroupsAdapter createProductGroupsAdapter(
			Integer brandId, Integer categoryId) {
		return new BaitProductGroupsAdapter(getActivity(), brandId, categoryId);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Each item is a BaitGroupModel; its id and name become the products screen's group id and
		// title.
		BaitGroupModel group = (BaitGroupModel) l.getAdapter().getItem(position);

		// The log flag is passed on, so the products screen also knows it was opened from a log.
		if (mIsLog && getActivity() instanceof PushFragmentInterface) {
			((PushFragmentInterface)getActivity()).pushFragment(
					BaitProductsFragment.newInstance(group.getId(), group.getName(), mIsLog));
		} else {
			startActivity(BaitProductsActivity.baitProductsIntent(getActivity(), group.getId(), group.getName(), mIsLog));
		}
	}
}
