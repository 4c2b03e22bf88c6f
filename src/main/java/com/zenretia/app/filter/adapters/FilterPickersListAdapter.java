package com.zenretia.app.filter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.pickers.interfaces.PickerInterface;
import com.zenretia.app.base.views.DetailListViewItem;

import java.util.List;
import java.util.Map;

/**
 * Adapter with one row per StructureData; each row shows the caption, the icon and a short summary
 * of the value the picker model holds for that row's key.
 */
public class FilterPickersListAdapter extends BaseAdapter implements ListAdapter
{
	private Context m_context;
	private List<StructureData> m_data;
	private PickerInterface m_model;
	
	public FilterPickersListAdapter(Context context, PickerInterface model, List<StructureData> data)
	{
		super();
 
		m_context =  context;
		m_data = data;
		m_model = model;
	}
		
	// Returns the number of items in the list.
	public int getCount() {
		return m_data.size();
	}

	// Returns a specific item from the list.
	public Object getItem(int position) {
		return m_data.get(position);
	}

	// Return the id for a row, based on the item's hash code.
	public long getItemId(int position) {
		return m_data.get(position).hashCode();
	}

	// This returns the view we want in this row.
	public View getView(int position, View convertView, ViewGroup parent)
	{
		StructureData data = (StructureData) getItem(position);
		DetailListViewItem view = null;
		// See if we're reusing a list view.
		if (convertView != null)
			view = (DetailListViewItem) convertView;
		else
			view = new DetailListViewItem(m_context);
		view.setTitle(data.getCaption());
		
		String value = "";
		// A List value shows its size and a Map with both "min" and "max" shows a range. Any other
		// value, including null, leaves the summary blank.
		Object o = this.m_model.get(data.getKey());
		if (o instanceof List)
			value = Integer.toString(((List) o).size());
		else if (o instanceof Map)
			if (((Map) o).containsKey("min") && ((Map) o).containsKey("max")) {
				String minVal = ((Map) o).get("min").toString();
				String maxVal = ((Map) o).get("max").toString();
				// Each bound is cut to at most 5 characters, so 1.5 and 12.3456 show as "1.5 -
				// 12.34".
				minVal = minVal.substring(0, minVal.length() > 5 ? 5 : minVal.length());
				maxVal = maxVal.substring(0, maxVal.length() > 5 ? 5 : maxVal.length());
				value = minVal  + " - "+ maxVal;
			}
		
		view.setValue(value);
		view.setDrawable(data.getDrawable(m_context));
		return view;
	}	
}
