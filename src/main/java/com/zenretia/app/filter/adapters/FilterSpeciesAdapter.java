/*
 * Extends the species list adapter so that each row shows a checkbox tied to the "mfmFish" filter
 * entry for that fish's id. The box's state is read through FilterInterface when the row is built,
 * and it is written back when the user toggles it.
 */
package com.zenretia.app.filter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenretia.app.filter.interfaces.FilterInterface;
import com.zenretia.app.species.adapters.SpeciesAdapter;
import com.zenretia.app.species.models.FishModel;
import com.zenretia.app.species.views.SpeciesListItemView;

public class FilterSpeciesAdapter extends SpeciesAdapter
{
	private FilterInterface filterInterface;
	
	public FilterSpeciesAdapter(Context context, FilterInterface filterInterface)
	{
		super(context);
		
		this.filterInterface = filterInterface;
	}
	
	public FilterSpeciesAdapter(Context context, String filter, FilterInterface filterInterface)
	{
		super(context, filter);
		
		this.filterInterface = filterInterface;
	}
	
	@Override
	public SpeciesListItemView getView(int position, View convertView, ViewGroup parent)
	{
		FishModel item = (FishModel) getItem(position);
		SpeciesListItemView view = super.getView(position, convertView, parent);
		
		boolean isChecked = filterInterface.isFiltered("mfmFish", item.getId());
		view.setCheckBoxVisibility(View.VISIBLE);
		view.setChecked(isChecked);

		// The listener is replaced on every call, so a recycled row toggles the filter for the
		// fish it now shows, which is captured as item.
		view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
			{
				if (isChecked)
				{
					filterInterface.addFilterValue("mfmFish", item.getId());
				}
				else
				{
					filterInterface.removeFilterValue("mfmFish", item.getId());
				}
			}
		});
		
		return view;
	}
}
