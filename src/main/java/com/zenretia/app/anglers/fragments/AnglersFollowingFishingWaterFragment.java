/*
 * Shows anglers for one fishing water through an AnglersFollowingFishingWaterAdapter. newInstance
 * stores the water id in the arguments under "fishingWaterId". createAnglersAdapters, run from the
 * base onCreate, reads it back under that same key.
 */
package com.zenretia.app.anglers.fragments;

import android.os.Bundle;

import com.zenretia.app.anglers.adapters.AbstractAnglersAdapter;
import com.zenretia.app.anglers.adapters.AnglersFollowingFishingWaterAdapter;

public class AnglersFollowingFishingWaterFragment extends AbstractAnglersFragment {

    public static AnglersFollowingFishingWaterFragment newInstance(int fishingWaterId) {
        AnglersFollowingFishingWaterFragment instance = new AnglersFollowingFishingWaterFragment();

        Bundle args = new Bundle();
        args.putInt("fishingWaterId", fishingWaterId);
        instance.setArguments(args);

        return instance;
    }

    @Override
    protected AbstractAnglersAdapter createAnglersAdapters() {
        return new AnglersFollowingFishingWaterAdapter(getActivity(), getArguments().getInt("fishingWaterId"));
    }
}
