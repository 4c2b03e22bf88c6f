/*
 * Adapter for the user's baitbox, either all of it or one category; each constructor only chooses
 * the BaitboxProvider, and AbstractBaitboxAdapter supplies the list behavior.
 */
package com.zenretia.app.baits.adapters;

import android.content.Context;

import com.zenretia.app.baits.providers.BaitboxProvider;

public class BaitboxAdapter extends AbstractBaitboxAdapter<BaitboxProvider> {

	public BaitboxAdapter(Context context) {
        super(context, new BaitboxProvider(context));
	}
	
	public BaitboxAdapter(Context context, int categoryId) {
        super(context, new BaitboxProvider(context, categoryId));
	}

}
