/*
 * Grid fragment variant that inflates a layout containing a pull-to-refresh grid and exposes that
 * widget to subclasses; the grid, adapter and scroll handling stay in the parent class.
 */
package com.zenretia.app.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public abstract class ZenreTiaPullToRefreshGridFragment extends ZenreTiaGridFragment {
    private final static String TAG = ZenreTiaPullToRefreshGridFragment.class.getName();

    private PullToRefreshGridView mPullToRefreshGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (container != null) ? inflater.inflate(R.layout.zenretia_pull_to_refresh_grid_fragment, null) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent runs first, so this layout must also contain the views it looks up, such as
        // R.id.gridview.
        super.onViewCreated(view, savedInstanceState);

        mPullToRefreshGridView = (PullToRefreshGridView)view.findViewById(R.id.pull_to_refresh_grid);
    }

    /**
     * Null until onViewCreated has run, or if the layout lacks the view.
     */
    final public PullToRefreshGridView getPullToRefreshGridView() {
        return mPullToRefreshGridView;
    }
}
