package com.zenretia.app.anglers.adapters;

import android.content.Context;

import com.zenretia.app.anglers.providers.FollowersAnglersProvider;

/**
 * Followers of the given user, drawn with the shared angler row layout.
 */
public class FollowersAnglersAdapter extends AbstractAnglersAdapter
{
    public FollowersAnglersAdapter(Context context, int userId)
    {
        super(context, new FollowersAnglersProvider(context, userId));
    }
}
