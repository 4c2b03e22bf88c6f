package com.zenretia.app.fishingtrips.adapters;

import android.support.v4.app.FragmentManager;

import com.zenretia.app.catches.adapters.CatchesPagerAdapter;

/**
 * Tabs of the fishing trips list, one per sort order.
 */
public class FishingTripsPagerAdapter extends CatchesPagerAdapter {

    public FishingTripsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
