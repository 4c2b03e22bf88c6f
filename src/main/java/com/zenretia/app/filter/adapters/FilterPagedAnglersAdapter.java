/*
 * Angler filter adapter backed by a SearchAnglersProvider, with checkbox behaviour from
 * AbstractFilterAnglersAdapter.
 */
package com.zenretia.app.filter.adapters;

import android.content.Context;

import com.zenretia.app.anglers.providers.SearchAnglersProvider;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterPagedAnglersAdapter extends AbstractFilterAnglersAdapter {

    public FilterPagedAnglersAdapter(Context context, FilterInterface filterInterface, String key) {

        super(context, filterInterface, key, new SearchAnglersProvider(context));
    }

    /**
     * Narrows the return type so callers can use the search provider's methods without a cast; the
     * constructor supplies that provider.
     */
    @Override
    public SearchAnglersProvider getProvider() {
        return (SearchAnglersProvider) super.getProvider();
    }
}
