/*
 * Shows the bait list, optionally filtered to one fishing water. baitsWithFishingWaterIntent
 * stores the water id as a decimal string, and onCreate parses it back to an int. If the extra is
 * absent or not a number, the id falls back to 0. A positive id picks the filtered fragment; any
 * other value picks the unfiltered one.
 */
package com.zenretia.app.baits.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.baits.fragments.FilteredBaitsFragment;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class FilteredBaitsActivity extends ZenreTiaMenuActivity {

    /**
     * onCreate reads this key with getStringExtra, so anything that puts the extra must store a
     * String, not an int.
     */
    public static final String INTENT_FISHING_WATER_ID = "fishing_water_id";

    private FilteredBaitsFragment mFragment;

    public static Intent baitsWithFishingWaterIntent(Context context, int fishingWaterId) {
        Intent intent = new Intent(context, FilteredBaitsActivity.class);
        // For example, water 42 is stored as "42", and onCreate turns it back into 42.
        intent.putExtra(INTENT_FISHING_WATER_ID, Integer.toString(fishingWaterId));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve FishingWater id from intent
        int fishingWaterId = 0;
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(INTENT_FISHING_WATER_ID)) {
            String fishingWaterIdString = getIntent().getStringExtra(INTENT_FISHING_WATER_ID);
            try {
                // A value like "abc", or a null string, throws here and leaves fishingWaterId at
                // 0, which selects the unfiltered fragment below.
                fishingWaterId = Integer.parseInt(fishingWaterIdString);
            } catch(NumberFormatException exception) {
                // We accept the exception
            }
        }

        if (savedInstanceState == null) {
            // During initial setup, plug in the filtered baits fragment.
            if(fishingWaterId > 0) {
                mFragment = FilteredBaitsFragment.newInstanceWithFishingWater(fishingWaterId);
            } else {
                mFragment = FilteredBaitsFragment.newInstance();
            }

            setFragment(mFragment);
        } else {
            // Activity is being re-created, reuse the fragment
            mFragment = (FilteredBaitsFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }
}
