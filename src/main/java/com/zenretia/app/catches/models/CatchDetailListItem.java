/*
 * Describes one captioned row of a catch detail screen: a field name, a type, a display value and
 * a separate edit value. For the Bait type the constructor turns the raw map into a
 * CatchDetailBaitItem, so getValue returns that object. The row's icon is looked up by field name
 * in the catch structure and then in the fishing trip structure.
 */
package com.zenretia.app.catches.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.models.structure.StructureData;

import java.util.Map;

public class CatchDetailListItem {

    public static final String KEY_FISHING_TRIP = "tripname";
    public static final String KEY_LOCATION = "Location";
    public static final String KEY_OWNER = "owner";
    
    private int    index;
    private String caption;
    private String name;
    private Object value;
    private Object editValue;
    private CatchDetailListItemType type;

    /**
     * For Bait the value must be a Map with every key CatchDetailBaitItem.parse reads, or the
     * constructor throws; editValue is always stored as given.
     */
    public CatchDetailListItem(int index, String caption, String name, CatchDetailListItemType type, Object value, Object editValue) {
        this.index = index;
        this.caption = caption;
        this.name = name;
        this.type = type;
        this.editValue = editValue;
        
        if (type == CatchDetailListItemType.Bait) {
        	this.value = CatchDetailBaitItem.parse((Map<String, Object>) value);
        } else {
        	this.value = value;
        }
    }

    public int getIndex() {
        return this.index;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getName() {
        return this.name;
    }

    public CatchDetailListItemType getType() {
        return this.type;
    }

    public Object getValue() {
        return this.value;
    }
    
    public Object getEditValue() {
    	return this.editValue;
    }
    
    /**
     * Checks the catch structure first, so a name present in both structures takes the catch icon;
     * returns null when neither has it.
     */
    public Drawable getDrawable(Context context) {
    	Drawable drawable;
    	
    	StructureData data = ZenreTiaStructures.getInstance().getCatchStructure().getData(name);
    	
    	if (data != null) {
    		drawable = data.getDrawable(context);
    	} else {
    		data = ZenreTiaStructures.getInstance().getFishingTripStructure().getData(name);

    		if (data != null) {
    			drawable = data.getDrawable(context);
    		} else {
    			drawable = null;
    		}
    	}
    
    	return drawable;
    }

    public enum CatchDetailListItemType {
        Bait, Fish, FishingTrip, Member, Text, Textarea;

        /**
         * Matching ignores case and falls back to Text, so "bait" gives Bait, while an unknown
         * string or null gives Text.
         */
        public static CatchDetailListItemType parseType(String type) {
            CatchDetailListItemType catchType = Text;

            for (CatchDetailListItemType itemType : CatchDetailListItemType.values()) {
                if (itemType.toString().equalsIgnoreCase(type)) {
                    catchType = itemType;
                }
            }

            return catchType;
        }
    }
}
