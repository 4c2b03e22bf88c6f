/*
 * Shows the fishing water details fragment for a water id read from the launch intent.
 * fishingWaterDetailsIntent builds that intent with an int extra. onCreate also accepts the id as
 * a string extra under the same key, and keeps 0 when neither extra yields a number. On first
 * creation it adds a new fragment for the id; after recreation it takes the fragment that the
 * fragment manager restored into the container.
 */
package com.zenretia.app.fishingwater.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.fishingwater.fragments.FishingWaterDetailsFragment;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class FishingWaterDetailsActivity extends ZenreTiaMenuActivity {

  public static final String INTENT_FISHING_WATER_ID = "intent_fishing_water_id";

  private int mFishingWaterId;
  private FishingWaterDetailsFragment mFishingWaterDetailsFragment;

  /**
   * Initializes a new intent.
   *
   * @param context A Context of the application package implementing this class
   * @param fishingWaterId Id of the Fishing Water from which details must be showed
   */
  public static Intent fishingWaterDetailsIntent(Context context, int fishingWaterId) {
    Intent intent = new Intent(context, FishingWaterDetailsActivity.class);
    intent.putExtra(INTENT_FISHING_WATER_ID, fishingWaterId);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 0 doubles as "not supplied": when the int extra is missing, the same key is tried as a
    // string, e.g. "42" parses to 42.
    mFishingWaterId = getIntent().getIntExtra(INTENT_FISHING_WATER_ID, 0);

    if(mFishingWaterId == 0)
    {
      String strId = getIntent().getStringExtra(INTENT_FISHING_WATER_ID);
      try
      {
        // A missing string extra (null) or non-numeric text such as "abc" makes parseInt throw
        // NumberFormatException, which leaves the id at 0.
        mFishingWaterId = Integer.parseInt(strId);
      }
      catch(NumberFormatException e)
      {
        mFishingWaterId = 0;
      }
    }

    // A fragment is added only on a fresh start; after a configuration change the fragment manager
    // has already restored the old one, so adding another would stack a duplicate.
    if (savedInstanceState == null) {
      mFishingWaterDetailsFragment = FishingWaterDetailsFragment.newInstance(mFishingWaterId);
      setFragment(mFishingWaterDetailsFragment);
    } else {
      mFishingWaterDetailsFragment = (FishingWaterDetailsFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    }
  }
}
