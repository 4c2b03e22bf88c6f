/*
 * Builds a catches list that shares all of CatchesListFragment's loading, refresh and broadcast
 * handling but shows its items through CatchesRecordsAdapter. The factories write the same Bundle
 * keys the parent's onCreate reads, so order and filter arrive the same way.
 */
package com.zenretia.app.catches.fragments;

import android.os.Bundle;

import com.zenretia.app.catches.adapters.AbstractCatchesListAdapter;
import com.zenretia.app.catches.adapters.CatchesRecordsAdapter;
import com.zenretia.app.catches.enums.CatchesSortEnum;

import java.util.HashMap;

public class CatchesRecordsListFragment extends CatchesListFragment {
    public static CatchesRecordsListFragment newInstance(CatchesSortEnum order) {
        return newInstance(order, new HashMap<String, Object>());
    }

    public static CatchesRecordsListFragment newInstance(CatchesSortEnum order, HashMap<String, Object> filter) {

        CatchesRecordsListFragment fragment = new CatchesRecordsListFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("catchesSortOrder", order);
        arguments.putSerializable("catchesFilter", filter);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The parent's onCreate and its broadcast receiver both call this, so the records adapter is
     * used both at start and after each rebuild.
     */
    @Override
    protected AbstractCatchesListAdapter createAdapter() {
        return new CatchesRecordsAdapter(getActivity(), mOrder, mFilter);
    }
}
