/*
 * Abstract fragment hosting a grid inflated from its own layout; item clicks go to a subclass
 * hook. The adapter may be set before or after the view exists and is attached once the grid is
 * available. On pause it records the first visible position, and on resume it reattaches the
 * adapter and restores that position. An optional empty view is shown when the provider reports
 * loaded data.
 */
package com.zenretia.app.base.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zenretia.app.R;
import com.zenretia.app.base.interfaces.ZenreTiaProviderInterface;
import com.zenretia.app.base.views.BaseEmptyView;

public abstract class ZenreTiaGridFragment extends Fragment implements ZenreTiaProviderInterface {
    private final static String TAG = ZenreTiaGridFragment.class.getName();

    private GridView mGridView;
    private ListAdapter mGridViewAdapter;
    private BaseEmptyView mEmptyView;

    /**
     * A value of -1 means no position has been saved yet, so onResume leaves the scroll alone.
     */
    private int mIndex = -1;
    private int mTop = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onViewCreated having assigned mGridView; reattaching the adapter rebinds the
        // grid after a pause.
        mGridView.setAdapter(mGridViewAdapter);

        if (mIndex != -1) {
            mGridView.setSelection(mIndex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A catch-all, so a failure while reading grid state only prints a stack trace and does
        // not stop the pause.
        try {
            mIndex = mGridView.getFirstVisiblePosition();
            View v = mGridView.getChildAt(0);
            // Pixel offset of the first visible child from the grid top, or 0 when the grid has no
            // children.
            mTop = (v == null) ? 0 : v.getTop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment has no UI and returns null; inflating with a null root
        // means the XML root's layout params are not applied against a parent.
        return (container != null) ? inflater.inflate(R.layout.zenretia_grid_fragment, null) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGridView = (GridView)view.findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Passes the fragment's own grid, not the AdapterView argument, to the subclass
                // hook.
                onGridItemClick(mGridView, v, position, id);
            }
        });

        mGridView.setDrawSelectorOnTop(true);

        // The empty view is optional in the layout; if present, it must be a BaseEmptyView for the
        // cast to succeed.
        mEmptyView = (BaseEmptyView)view.findViewById(android.R.id.empty);
        if (mEmptyView != null) {
            mGridView.setEmptyView(mEmptyView);
        }

        // Attaches an adapter that was set before the view existed.
        if (mGridViewAdapter != null) {
            setGridAdapter(mGridViewAdapter);
        }
    }

    public BaseEmptyView getEmptyView() {
        return mEmptyView;
    }

    public GridView getGridView() {
        return mGridView;
    }

    public void setGridAdapter(ListAdapter adapter) {
        // The field keeps the adapter until a grid exists; setting the same instance again skips
        // the store but still reattaches it when the grid is present.
        if (mGridViewAdapter != adapter) {
            mGridViewAdapter = adapter;
        }

        if (mGridView != null) {
            mGridView.setAdapter(adapter);
        }
    }

    abstract public void onGridItemClick(GridView g, View v, int position, long id);

    @Override
    public void loadedData() {
        // Calls showEmpty on every load notification, but only when the layout has an empty view.
        if (getEmptyView() != null) {
            getEmptyView().showEmpty();
        }
    }



}
