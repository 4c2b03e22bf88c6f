/*
 * Adds catch-specific handling of bait and fish selections to the log item model. Setting a bait
 * or fish object stores only its id in the shared value map, under "mfmBait" or "mfmFish", and
 * keeps its name, group and image details in fields. The id getters turn the stored value back
 * into an Integer, whether it was stored as a number or as a string. The catch structure supplies
 * the list that turns the selected method value into a display name. Subclasses supply the upload.
 */
package com.zenretia.app.log.models;

import android.content.Context;

import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.log.interfaces.LogActionCallback;
import com.zenretia.app.species.models.FishModel;

import java.io.Serializable;

public abstract class AbstractCatchModel extends AbstractLogItemModel
		implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = AbstractCatchModel.class.getSimpleName();
	protected ZenreTiaStructure catchStructure;
	protected int catchId;
	
	protected Integer baitGroupId;
	protected Boolean baitIsColor;
	protected String baitName;
	
	protected String fishName;
	protected String fishImageUrl;

	public AbstractCatchModel() {
		super(0);
		catchStructure = ZenreTiaStructures.getInstance().getCatchStructure();
	}
	
	public AbstractCatchModel(FishingTripModel fishingTrip) {
		super(fishingTrip.getFishingTripId());
		catchStructure = ZenreTiaStructures.getInstance().getCatchStructure();
	}

	@Override
	public void set(String key, Object value) {
		// Bait and fish objects are recognised by their type, so the key passed in is ignored for
		// them.
		if (value instanceof BaitProductModel) {
			setBait((BaitProductModel) value);
		} else if (value instanceof FishModel){
			setFish((FishModel) value);
		} else {
			super.set(key, value);
		}
	}

	public void setBait(BaitProductModel bait) {
		this.baitGroupId = bait.getProductGroupId();
		this.baitIsColor = bait.isColor();
		this.baitName = bait.getName();
		set("mfmBait", bait.getId());
	}

	public Integer getBaitId() {
		Object baitId = selectedValues.get("mfmBait");
		
		// An Integer or a numeric String is accepted; for example "42" becomes 42, and any other
		// type, or no entry at all, gives null.
		if (baitId instanceof Integer) {
			baitId = (Integer)baitId;
		} else if (baitId instanceof String) {
			baitId = Integer.valueOf(baitId.toString());
		} else {
			baitId = null;
		}
		
		return (Integer) baitId;
	}
	
	public Integer getBaitGroupId() {
		return baitGroupId;
	}
	
	public Boolean getBaitIsColor() {
		return baitIsColor;
	}
	
	public String getBaitName() {
		return baitName;
	}
	
	public String getBaitImageUrl() {
		// Both URLs are built before one is chosen, so the bait id and the group id must both be
		// set. Colour baits show the product group thumbnail.
		String baitUrl = UrlHelper.getBaitThumbUrl(getBaitId().toString());		
		String groupUrl = UrlHelper.getBaitProductGroupThumbUrl(this.baitGroupId.toString());		
		
		return baitIsColor ? groupUrl : baitUrl;
	}
	
	public void setFish(FishModel fish) {
		this.fishName = fish.getName();
		this.fishImageUrl = fish.getImageThumbUrl();
		set("mfmFish", fish.getId());
	}
	
	public Integer getFishId() {
		Object fishId = selectedValues.get("mfmFish");
		
		if (fishId instanceof Integer) {
			fishId = (Integer)fishId;
		} else if (fishId instanceof String && !"".equals(fishId.toString())) {
			fishId = Integer.valueOf(fishId.toString());
		} else {
			fishId = null;
		}
		
		return (Integer) fishId;
	}
	
	public String getFishName() {
		return fishName;
	}
	
	public String getFishImageUrl() {
		return fishImageUrl;
	}

    public String getMethodName() {
        if (selectedValues.containsKey("mfmMethod")) {
            Object value = selectedValues.get("mfmMethod");
            // The "mfmMethod" entry in the catch structure is cast to list data. The method
            // returns null when nothing was selected or when the value matches no list item.
            StructureListData method = (StructureListData) catchStructure.getData("mfmMethod");
            StructureListDataItem selectedItem = method.getSelectedItem(value);
            if (selectedItem != null) {
                return selectedItem.getValue();
            }
        }
        return null;
    }

	public int getCatchId() {
		return catchId;
	}
	
	
	public abstract void uploadData(Context context, LogActionCallback callback);

}
