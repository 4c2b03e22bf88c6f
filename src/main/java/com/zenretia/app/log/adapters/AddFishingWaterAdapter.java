package com.zenretia.app.log.adapters;

import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.pickers.interfaces.PickerInterface;

/**
 * Rows for a fishing water, described by the fishing trip structure. Every key must exist there.
 */
public class AddFishingWaterAdapter extends LogListItemsAdapter {
    public AddFishingWaterAdapter(PickerInterface model, String[] keys) {
        super(model, keys);
    }

	@Override
	protected ZenreTiaStructure getStructure() {
		return ZenreTiaStructures.getInstance().getFishingTripStructure();
	}
}
