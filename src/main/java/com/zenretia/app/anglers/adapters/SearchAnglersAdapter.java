/*
 * Lists anglers from a SearchAnglersProvider, created with no query or with the given one.
 * getProvider returns it typed as SearchAnglersProvider. The cast holds because both constructors
 * pass that type to the superclass.
 */
package com.zenretia.app.anglers.adapters;

import android.content.Context;

import com.zenretia.app.anglers.providers.SearchAnglersProvider;

public class SearchAnglersAdapter extends AbstractAnglersAdapter {

    public SearchAnglersAdapter(Context context) {
        super(context, new SearchAnglersProvider(context));
    }

    public SearchAnglersAdapter(Context context, String query) {
        super(context, new SearchAnglersProvider(context, query));
    }

    @Override
    public SearchAnglersProvider getProvider() {
        return (SearchAnglersProvider) super.getProvider();
    }
}
