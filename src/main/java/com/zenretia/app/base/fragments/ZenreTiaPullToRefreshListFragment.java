/*
 * List fragment variant that inflates a layout with a pull-to-refresh list, exposes that widget to
 * subclasses, and makes the inner ListView background transparent.
 */
package com.zenretia.app.base.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenretia.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class ZenreTiaPullToRefreshListFragment extends ZenreTiaListFragment {

    private PullToRefreshListView mPullToRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (container != null) ? inflater.inflate(R.layout.zenretia_pull_to_refresh_list_fragment, null) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up after the parent's setup; it is null if the layout lacks this id.
        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_to_refresh_list);

        ListView lv = getListView();
        // A transparent background and cache color hint let the surrounding layout show through,
        // including while the list scrolls.
        lv.setBackgroundColor(Color.TRANSPARENT);
        lv.setCacheColorHint(Color.TRANSPARENT);

    }

    /**
     * Returns a valid widget only after onViewCreated has run.
     */
    final public PullToRefreshListView getPullToRefreshListView() {
        return mPullToRefreshListView;
    }

}
