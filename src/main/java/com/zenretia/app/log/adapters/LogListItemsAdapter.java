package com.zenretia.app.log.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.base.models.structure.StructureRangeData;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.DetailListViewItem;
import com.zenretia.app.pickers.interfaces.PickerInterface;

/**
 * One row per key, in key order. Caption, icon and value format come from the subclass's
 * structure, and the value comes from the model.
 */
public abstract class LogListItemsAdapter extends BaseAdapter {
    private PickerInterface model;
    private String[] keys;

    public LogListItemsAdapter(PickerInterface logModel, String[] keys) {
		super();

		this.model = logModel;
        this.keys = keys;
	}

	// ---

	protected PickerInterface getModel() {
		return model;
	}

	// ---

	@Override
	public int getCount() {
		return keys.length;
	}

	@Override
	public Object getItem(int position) {
		return keys[position];
	}

	@Override
	public long getItemId(int position) {
		return keys[position].hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		String key = keys[position];
		// Every key must exist in the structure, because the result is used without a null check.
		StructureData structureData = getStructure().getData(key);
		DetailListViewItem listViewItem;

		if (convertView != null) {
			listViewItem = (DetailListViewItem) convertView;
		} else {
			listViewItem = new DetailListViewItem(context);
		}

		listViewItem.setTitle(structureData.getCaption());
		// ---

		Object value = model.get(key);

		if (value != null) {
			if (structureData.getType() == StructureDataType.List) {
				// List values are shown as the matching item's display value, or blank if nothing
				// matches.
				StructureListDataItem listDataItem = ((StructureListData) structureData).getSelectedItem(value);

				if (listDataItem != null) {
					listViewItem.setValue(listDataItem.getValue());
				} else {
					listViewItem.setValue("");
				}
			} else {
				// Range values get their unit appended. Example: 12 with unit "kg" shows "12 kg".
				if (structureData.getType() == StructureDataType.Range && ((StructureRangeData) structureData).getUnits() != null) {
					value = value.toString() + " " + ((StructureRangeData) structureData).getUnits().getUnit();
				}

				listViewItem.setValue(value.toString());
			}
		} else {
			// A recycled row may still hold an older value, so a missing value must clear it.
			listViewItem.setValue("");
		}

		listViewItem.setDrawable(structureData.getDrawable(context));
		listViewItem.setShowOnlyValue(false);
		listViewItem.setValueSingleLine(true);

		// Style is set on every call, because a recycled top cell may come back at another
		// position.
		if (position == 0) {
			listViewItem.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
		} else {
			listViewItem.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
		}

		return listViewItem;
	}

	// ---

	protected abstract ZenreTiaStructure getStructure();
}
