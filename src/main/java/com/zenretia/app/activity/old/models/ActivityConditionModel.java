/*
 * Pairs one condition key and raw value with the matching field description from the fishing trip
 * structure, and turns them into display text and an icon.
 */
package com.zenretia.app.activity.old.models;

import android.graphics.drawable.Drawable;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.base.models.structure.StructureRangeData;

@Deprecated
public class ActivityConditionModel {
	private String key;
	private Object value;
	
	private StructureData data;

	private String text;
	
	public ActivityConditionModel(String key, Object value) {
		this.key = key;
		this.value = value;

		// If the structure is not loaded yet, data stays null and both getText and getImage return
		// null.
		ZenreTiaStructure structure = ZenreTiaStructures.getInstance().getFishingTripStructure();
		if (structure != null)
			data = structure.getData(key);
	}

	public String getKey() {
		return key;
	}
	
	public Object getValue() {
		return value;
	}
	
	/**
	 * The text is worked out once and cached in the field; while data is null nothing is cached,
	 * and a null result is computed again on every call.
	 */
	public String getText() {
		String text = null;
		
		if (data != null) {
			if (this.text != null) {
				text = this.text;				
			} else {
				if (data.getType() == StructureDataType.List) {
					// For a List field the value selects an item, and that item's label is the
					// text; with no matching item the text stays null.
					StructureListDataItem listItem = ((StructureListData)data).getSelectedItem(value);
					if (listItem != null)
						text = listItem.getValue();
					
				} else if (data.getType() == StructureDataType.Range) {
					// For a Range field the unit follows the raw value with no space, so a value
					// of 12 with unit kg reads 12kg; any other field type leaves the text null.
					text = value.toString();
					String unit = ((StructureRangeData)data).getUnits().getUnit();
					if (unit != null)
						text += unit;
				}

				this.text = text;
			}
		}

		return text;
	}
	
	public Drawable getImage() {
		return data == null ? null : data.getDrawable(ZenreTiaApplication.getApp());
	}
}
