/*
 * Shows the products of one bait product group as a list and reacts to taps. The factory packs the
 * group id, a title and a log flag into the arguments. onCreate reads them back, builds the
 * adapter and registers the fragment as listener of the adapter's provider. A tap either hands the
 * item to a picker host or opens the bait details screen.
 */
package com.zenretia.app.baits.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.baits.adapters.BaitProductsAdapter;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.pickers.interfaces.PickerInterface;

public class BaitProductsFragment extends BaitsListFragment {

    private static final String TAG = BaitProductsFragment.class.getName();

    private Integer mProductGroupId;
    private boolean mIsLog;
    private BaitProductsAdapter mAdapter;

    public static BaitProductsFragment newInstance(Integer productGroupId, String title, boolean isLog) {
        BaitProductsFragment fragment = new BaitProductsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("baitsLog", isLog);
        arguments.putSerializable("baitsProductGroupId", productGroupId);
        arguments.putString("baitsTitle", title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProductGroupId = (Integer) getArguments().getSerializable("baitsProductGroupId");
        mIsLog = getArguments().getBoolean("baitsLog", false);
        // mIsLog must already be read at this point, since createBaitProductsAdapter passes it to
        // the adapter. The Integer group id is unboxed here, so it must not be null.
        mAdapter = createBaitProductsAdapter(mProductGroupId);
        mAdapter.getProvider().setListener(this);
        setListAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading may have begun in onCreate before the view existed, so the empty view is
        // switched to its loading state here.
        if (mAdapter.getProvider().isLoading()) {
            getEmptyView().showLoading();
        }
    }

    protected BaitProductsAdapter createBaitProductsAdapter(int productGroupId) {
        return new BaitProductsAdapter(getActivity(), productGroupId, mIsLog);
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        // A host acting as picker receives the tapped item under the key mfmBait instead of a
        // details screen being opened.
        if (getActivity() instanceof PickerInterface) {
            ((PickerInterface) getActivity()).set("mfmBait", (lv.getItemAtPosition(position)));
        } else {
            BaitProductModel baitProduct = (BaitProductModel) getListAdapter().getItem(position);
            startActivity(BaitDetailsActivity.baitDetailsIntent(
                    getActivity(),
                    baitProduct.getId(),
                    baitProduct.getProductGroupId(),
                    baitProduct.isColor(),
                    baitProduct.getName()
            ));
        }
    }
}
