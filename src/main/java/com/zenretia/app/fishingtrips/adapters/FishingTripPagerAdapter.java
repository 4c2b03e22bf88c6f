package com.zenretia.app.fishingtrips.adapters;

import android.support.v4.app.FragmentManager;

import com.zenretia.app.catches.adapters.CatchesPagerAdapter;

/**
 * Tabs of one fishing trip, in the order they were added.
 */
public class FishingTripPagerAdapter extends CatchesPagerAdapter {

    public FishingTripPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
