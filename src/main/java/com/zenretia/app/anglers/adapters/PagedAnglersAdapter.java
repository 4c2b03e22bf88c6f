/*
 * Lists anglers of one type, filtered by a key/value map, through a PagedAnglersProvider built
 * from those arguments. getProvider narrows the inherited return type so callers reach the paged
 * provider without a cast.
 */
package com.zenretia.app.anglers.adapters;

import android.content.Context;

import com.zenretia.app.anglers.providers.PagedAnglersProvider;

import java.util.Map;

public class PagedAnglersAdapter extends AbstractAnglersAdapter {

    public PagedAnglersAdapter(Context context, String type, Map<String, Object> filter) {
        super(context, new PagedAnglersProvider(context, type, filter));
    }

    @Override
    public PagedAnglersProvider getProvider() {
        return (PagedAnglersProvider) super.getProvider();
    }
}
