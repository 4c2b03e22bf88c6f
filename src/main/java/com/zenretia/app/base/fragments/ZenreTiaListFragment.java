/*
 * Abstract list fragment that inflates its own layout. On pause it records the first visible row
 * and its top pixel offset and restores both on resume. An optional empty view is shown when the
 * provider reports loaded data.
 */
package com.zenretia.app.base.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.R;
import com.zenretia.app.base.interfaces.ZenreTiaProviderInterface;
import com.zenretia.app.base.views.BaseEmptyView;

public abstract class ZenreTiaListFragment extends ListFragment implements ZenreTiaProviderInterface {

    private BaseEmptyView mEmptyView;

    /**
     * A value of -1 means no position has been saved; mTop is the first visible child's offset
     * from the list top, or 0 when there is no child.
     */
    private int mIndex = -1;
    private int mTop = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current adapter so the list is rebound before the saved position is
        // restored.
        setListAdapter(getListAdapter());

        if (mIndex != -1) {
            // Restores both the row and its offset; for example, index 5 with top -40 shows row 5
            // with 40 px scrolled off the top.
            this.getListView().setSelectionFromTop(mIndex, mTop);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // getListView throws if the content view is not ready; the catch keeps the pause from
        // failing.
        try {
            mIndex = getListView().getFirstVisiblePosition();
            View v = getListView().getChildAt(0);
            mTop = (v == null) ? 0 : v.getTop();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null when there is no container, so the fragment then has no view.
        return (container != null) ? inflater.inflate(R.layout.zenretia_list_fragment, null) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No setEmptyView call here: ListFragment itself attaches a view with the
        // android.R.id.empty id to its list.
        mEmptyView = (BaseEmptyView)view.findViewById(android.R.id.empty);

        getListView().setDrawSelectorOnTop(true);
    }

    public BaseEmptyView getEmptyView() {
        return mEmptyView;
    }

    @Override
    public void loadedData() {
        if (getEmptyView() != null) {
            getEmptyView().showEmpty();
        }
    }


}
