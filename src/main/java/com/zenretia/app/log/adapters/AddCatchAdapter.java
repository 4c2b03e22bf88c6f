package com.zenretia.app.log.adapters;

import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.log.models.AbstractCatchModel;

/**
 * Log rows for a catch. Captions, types and icons come from the catch structure.
 */
public class AddCatchAdapter extends LogListItemsAdapter {
	public AddCatchAdapter(AbstractCatchModel catchModel, String[] keys) {
		super(catchModel, keys);
	}

	// ---

	@Override
	protected ZenreTiaStructure getStructure() {
		return ZenreTiaStructures.getInstance().getCatchStructure();
	}
}
