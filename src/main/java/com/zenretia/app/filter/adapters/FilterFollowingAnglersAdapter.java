/*
 * Angler filter adapter whose rows list the anglers followed by the given user id, loaded through
 * FollowingAnglersProvider; the checkbox behaviour comes from AbstractFilterAnglersAdapter.
 */
package com.zenretia.app.filter.adapters;

import android.content.Context;

import com.zenretia.app.anglers.providers.FollowingAnglersProvider;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterFollowingAnglersAdapter extends AbstractFilterAnglersAdapter {

    public FilterFollowingAnglersAdapter(Context context, FilterInterface filterInterface, String key, int userId) {

        super(context, filterInterface, key, new FollowingAnglersProvider(context, userId));
    }
}
