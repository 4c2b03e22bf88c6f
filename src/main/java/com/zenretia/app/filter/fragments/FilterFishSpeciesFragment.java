/*
 * Fish species list for the "mfmFish" filter, built from FilterSpeciesAdapter: the default adapter
 * is created once and reused, while each search query gets a fresh one. Tapping a row toggles that
 * fish's id in the filter and updates its checkbox. clear sets the whole entry to null and
 * refreshes the rows so every checkbox reads the emptied state. It offers a clear button but no
 * save button, so save does nothing.
 */
package com.zenretia.app.filter.fragments;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenretia.app.filter.adapters.FilterSpeciesAdapter;
import com.zenretia.app.filter.interfaces.FilterFragmentInterface;
import com.zenretia.app.filter.interfaces.FilterInterface;
import com.zenretia.app.species.fragments.FishSpeciesFragment;
import com.zenretia.app.species.models.FishModel;
import com.zenretia.app.species.views.SpeciesListItemView;

public class FilterFishSpeciesFragment extends FishSpeciesFragment implements FilterFragmentInterface
{
	@SuppressWarnings("unused")
	private static final String TAG = FilterFishSpeciesFragment.class.getName();
	private FilterSpeciesAdapter commonAdapter;
    /**
     * Must match the key FilterSpeciesAdapter uses for its checkboxes; otherwise rows and taps
     * would read different filter entries.
     */
    private final String key = "mfmFish";
	
	/**
	 * Creates a new instance of the FilterFishSpeciesFragment
	 */
    public static FilterFishSpeciesFragment newInstance()
    {
    	FilterFishSpeciesFragment fragment = new FilterFishSpeciesFragment();

        return fragment;
    }

	@Override
	protected FilterSpeciesAdapter getSpeciesAdapter()
	{
		if (commonAdapter == null)
			commonAdapter = new FilterSpeciesAdapter(getActivity(), (FilterInterface) getActivity());

		return commonAdapter;
	}

	@Override
	protected FilterSpeciesAdapter getSpeciesQueryAdapter(String query) {
		return new FilterSpeciesAdapter(getActivity(), query, (FilterInterface) getActivity());
	}

	@Override
	public boolean hasClearButton()
	{
		return true;
	}
	
	@Override
	public void clear()
	{
        ((FilterInterface) getActivity()).set(key, null);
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
    public void onListItemClick(ListView l, View v, int position, long id) {
        FishModel item = (FishModel) l.getItemAtPosition(position);

        FilterInterface filterInterface = (FilterInterface) getActivity();

        // Read first so that the remove/add choice and the row's new check state, !isFiltered,
        // agree.
        boolean isFiltered = filterInterface.isFiltered(key, item.getId());

        if (isFiltered) {
            filterInterface.removeFilterValue(key, item.getId());
        } else {
            filterInterface.addFilterValue(key, item.getId());
        }

        ((SpeciesListItemView) v).setChecked(!isFiltered);
    }
}
