/*
 * Anglers list that edits one filter entry, keyed by the "filterKey" argument, through a
 * following-anglers adapter built for the signed-in user's id from the app connector. clear sets
 * that entry to null and refreshes the list. There is a clear button but no save button, so save
 * does nothing.
 */
package com.zenretia.app.filter.fragments;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.adapters.AbstractAnglersAdapter;
import com.zenretia.app.anglers.fragments.AbstractAnglersFragment;
import com.zenretia.app.filter.adapters.FilterFollowingAnglersAdapter;
import com.zenretia.app.filter.interfaces.FilterFragmentInterface;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterFollowingAnglersFragment extends AbstractAnglersFragment implements FilterFragmentInterface
{
    private String mKey;
    public static FilterFollowingAnglersFragment newInstance(String key)
	{
		FilterFollowingAnglersFragment fragment = new FilterFollowingAnglersFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("filterKey", key);
        fragment.setArguments(arguments);
        return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mKey is set here and read in clear; the adapter factory reads the key from the arguments
        // itself rather than from mKey.
        mKey = getArguments().getString("filterKey");
    }

    @Override
	public boolean hasClearButton()
	{
		return true;
	}

	@Override
	public void clear()
	{
        ((FilterInterface) getActivity()).set(mKey, null);
        ((BaseAdapter)getListAdapter()).notifyDataSetChanged();
	}

    @Override
    public boolean hasSaveButton()
    {
        return false;
    }

    @Override
    public void save()
    {

    }

    @Override
    protected AbstractAnglersAdapter createAnglersAdapters() {
        // The adapter is tied to the current user's id, taken from the app connector when the
        // adapter is created.
        int userId = ZenreTiaApplication.getApp().tryGetConnector().getUserId();

        FilterInterface listener = (FilterInterface) getActivity();
        String key = getArguments().getString("filterKey");
        return new FilterFollowingAnglersAdapter(getActivity(), listener, key, userId);
    }
}
