package com.zenretia.app.anglers.adapters;

import android.content.Context;

import com.zenretia.app.anglers.providers.FollowingAnglersProvider;

/**
 * Anglers the given user follows, drawn with the shared angler row layout.
 */
public class FollowingAnglersAdapter extends AbstractAnglersAdapter
{
    public FollowingAnglersAdapter(Context context, int userId)
    {
        super(context, new FollowingAnglersProvider(context, userId));
    }
}
