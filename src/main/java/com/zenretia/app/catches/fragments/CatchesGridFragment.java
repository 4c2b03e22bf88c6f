/*
 * Shows catches as an image grid for one sort order and filter, through a CatchesGridAdapter whose
 * CatchesProvider loads the items. Pulling down loads newer items and pulling up loads older ones,
 * and pull-up is turned off once the provider reports no more. Order and filter come from the
 * arguments. setFilter passes a new filter to the provider and re-enables both pull directions.
 * While the fragment is attached, any add, edit or delete catch broadcast replaces the adapter
 * with a fresh one built from the current order and filter. Tapping an item hands it to the
 * hosting activity, which must implement CatchesActionInterface.
 */
package com.zenretia.app.catches.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaPullToRefreshGridFragment;
import com.zenretia.app.base.interfaces.PullToRefreshComplete;
import com.zenretia.app.catches.adapters.CatchesGridAdapter;
import com.zenretia.app.catches.enums.CatchesSortEnum;
import com.zenretia.app.catches.interfaces.CatchesActionInterface;
import com.zenretia.app.catches.interfaces.CatchesFragmentInterface;
import com.zenretia.app.catches.models.CatchesItemModel;
import com.zenretia.app.catches.providers.CatchesProvider;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.HashMap;

public class CatchesGridFragment extends ZenreTiaPullToRefreshGridFragment implements CatchesFragmentInterface
{
    private static final String TAG = CatchesGridFragment.class.getSimpleName();

    /**
     * Fixed for the life of the instance, and reused each time the adapter is rebuilt.
     */
    private CatchesSortEnum mOrder;
    private CatchesGridAdapter mAdapter;
    private HashMap<String, Object> mFilter;

    public static CatchesGridFragment newInstance(CatchesSortEnum order)
    {
        return newInstance(order, new HashMap<String, Object>());
    }

    public static CatchesGridFragment newInstance(CatchesSortEnum order, HashMap<String, Object> filter)
    {
        CatchesGridFragment fragment = new CatchesGridFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("catchesSortOrder", order);
        bundle.putSerializable("catchesFilter", filter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setFilter(HashMap<String, Object> filter)
    {
        this.mFilter = filter;
        // Saved into the arguments so that onCreate, or a recreated fragment, picks it up when no
        // adapter exists yet.
        saveFilter();

        if (mAdapter != null) {
            CatchesProvider provider = this.mAdapter.getProvider();
            provider.setFilter(filter);
            // Resets the mode only when the view exists. This restores pull-up after the provider
            // ran out of items.
            if (getView() != null)
                getPullToRefreshGridView().setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void saveFilter()
    {
        getArguments().putSerializable("catchesFilter", this.mFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mOrder =  (CatchesSortEnum) getArguments().getSerializable("catchesSortOrder");
        mFilter =  (HashMap<String, Object>) getArguments().getSerializable("catchesFilter");

        // Create adapter
        mAdapter = new CatchesGridAdapter(getActivity(), mOrder, mFilter);
        mAdapter.getProvider().setListener(this);
        setGridAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Configure grid view
        GridView gridView = getGridView();
        // The column count comes from the adapter, and the same dimension sets both horizontal and
        // vertical spacing.
        gridView.setNumColumns(mAdapter.getGridColumns());
        int space = getResources().getDimensionPixelSize(R.dimen.zenretia_catches_grid_spacing);
        gridView.setHorizontalSpacing(space);
        gridView.setVerticalSpacing(space);

        //Adapter with loading set
        if(mAdapter.getProvider().isLoading())
            getEmptyView().showLoading();

        this.setupPullToRefresh();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        IntentFilter mItemFilter = new IntentFilter();
        mItemFilter.addAction(LocalBroadcastActions.AddCatch.toString());
        mItemFilter.addAction(LocalBroadcastActions.EditCatch.toString());
        mItemFilter.addAction(LocalBroadcastActions.DeleteCatch.toString());

        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, mItemFilter);
    }

    private void setupPullToRefresh() {

        final PullToRefreshGridView gridView = getPullToRefreshGridView();

        // Set mode both
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                final CatchesProvider provider = mAdapter.getProvider();
                provider.loadNewer(new PullToRefreshComplete() {
                    @Override
                    public void onLoadingCompleted() {
                        gridView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                final CatchesProvider provider = mAdapter.getProvider();
                provider.loadOlder(new PullToRefreshComplete() {
                    @Override
                    public void onLoadingCompleted() {
                        gridView.onRefreshComplete();
                        // Once the provider has no more items, only pull-from-start remains, until
                        // setFilter or a broadcast restores both directions.
                        if (! provider.hasMoreItems()) {
                            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDetach()
    {
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    @Override
    public void onGridItemClick(GridView l, View v, int position, long id)
    {
        // Throws if the hosting activity does not implement CatchesActionInterface.
        CatchesItemModel catchModel = (CatchesItemModel)l.getItemAtPosition(position);
        ((CatchesActionInterface)getActivity()).openCatch(catchModel);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Rebuilds on any of the three actions, whatever the catch id. The new adapter and
            // provider replace the old ones, and the listener is registered again on the new
            // provider.
            mAdapter = new CatchesGridAdapter(getActivity(), mOrder, mFilter);
            mAdapter.getProvider().setListener(CatchesGridFragment.this);
            CatchesGridFragment.this.setGridAdapter(mAdapter);
            if (getView() != null)
                getPullToRefreshGridView().setMode(PullToRefreshBase.Mode.BOTH);

        }
    };
}
