/*
 * Angler list fed by an AnglersFollowingFishingWaterProvider for the given fishing water id, shown
 * through the shared angler row binding.
 */
package com.zenretia.app.anglers.adapters;

import android.content.Context;

import com.zenretia.app.anglers.providers.AnglersFollowingFishingWaterProvider;

public class AnglersFollowingFishingWaterAdapter extends AbstractAnglersAdapter
{
    public AnglersFollowingFishingWaterAdapter(Context context, int fishingWaterId)
    {
        super(context, new AnglersFollowingFishingWaterProvider(context, fishingWaterId));
    }
}
