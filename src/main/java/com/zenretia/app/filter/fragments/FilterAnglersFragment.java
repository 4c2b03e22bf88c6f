/*
 * Searchable list fragment that edits one filter entry, whose key arrives in the arguments under
 * "filterKey", through a paged anglers adapter bound to the host activity as FilterInterface.
 * Search text is passed to the adapter's provider. clear empties the entry by setting it to null
 * and then refreshes the rows. It offers a clear button but no save button, so save does nothing.
 */
package com.zenretia.app.filter.fragments;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenretia.app.base.fragments.ZenreTiaSearchListFragment;
import com.zenretia.app.filter.adapters.FilterPagedAnglersAdapter;
import com.zenretia.app.filter.interfaces.FilterFragmentInterface;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterAnglersFragment extends ZenreTiaSearchListFragment implements FilterFragmentInterface {

    private FilterPagedAnglersAdapter mAdapter;
    private FilterInterface filterInterface;
    private String key;

    public static FilterAnglersFragment newInstance(String key) {
        FilterAnglersFragment fragment = new FilterAnglersFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("filterKey", key);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FilterInterface, or this cast throws
        // ClassCastException.
        filterInterface = (FilterInterface) getActivity();
        key = getArguments().getString("filterKey");

        mAdapter = new FilterPagedAnglersAdapter(getActivity(), filterInterface, key);
        setListAdapter(mAdapter);
    }

    @Override
    public boolean hasClearButton() {
        return true;
    }

    @Override
    public void clear() {
        filterInterface.set(key, null);
        ((BaseAdapter)getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean hasSaveButton() {
        return false;
    }

    @Override
    public void save() {

    }

    @Override
    protected void onSearch(String query) {
        mAdapter.getProvider().setSearchQuery(query);
    }
}
