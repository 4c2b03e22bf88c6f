/*
 * The top-level trip list screen: three tabs, each a trip list with an empty filter, sorted by
 * date, by catches and by CatchH, in that order.
 */
package com.zenretia.app.fishingtrips.fragments;

import android.os.Bundle;

import com.zenretia.app.R;
import com.zenretia.app.base.fragments.ZenreTiaTabFragment;
import com.zenretia.app.fishingtrips.adapters.FishingTripsPagerAdapter;
import com.zenretia.app.fishingtrips.enums.FishingTripsSortEnum;

public class FishingTripsFragment extends ZenreTiaTabFragment {
    private static final String TAG = FishingTripsFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fishing trips adapter
        FishingTripsPagerAdapter mAdapter = new FishingTripsPagerAdapter(getChildFragmentManager());
        // Tab order follows the order of these calls, and each tab gets its own list fragment with
        // its own adapter and provider.
        mAdapter.addFragment(FishingTripsListFragment.newInstance(FishingTripsSortEnum.Date), getString(R.string.zenretia_date));
        mAdapter.addFragment(FishingTripsListFragment.newInstance(FishingTripsSortEnum.Catches), getString(R.string.zenretia_catches));
        mAdapter.addFragment(FishingTripsListFragment.newInstance(FishingTripsSortEnum.CatchH),
                getString(R.string.zenretia_catchH));
        setAdapter(mAdapter);
    }
}
