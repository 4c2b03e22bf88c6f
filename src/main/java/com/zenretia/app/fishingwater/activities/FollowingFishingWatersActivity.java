/*
 * Shows the fishing waters a user follows by hosting a fragment built for the user id carried in
 * the launch intent. Because the extra key is private, followingFishingWatersIntent is how callers
 * build that intent.
 */
package com.zenretia.app.fishingwater.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.fishingwater.fragments.FollowingFishingWatersFragment;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class FollowingFishingWatersActivity extends ZenreTiaMenuActivity {

  private static final String INTENT_USER_ID = "user_id";

  private int mUserId;
  private FollowingFishingWatersFragment mFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Falls back to 0 when the intent lacks the extra, and that 0 is passed to the fragment
    // unchanged.
    mUserId = getIntent().getIntExtra(INTENT_USER_ID, 0);

    // A new fragment is created only on first launch; on recreation the restored fragment is
    // fetched from the container instead.
    if (savedInstanceState == null) {
      mFragment = FollowingFishingWatersFragment.newInstance(mUserId);
      setFragment(mFragment);
    } else {
      mFragment = (FollowingFishingWatersFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    }
  }

  /**
   * Initializes a new intent.
   *
   * @param context A Context of the application package implementing this class
   * @param id User id
   */
  public static Intent followingFishingWatersIntent(Context context, int id) {
    Intent intent = new Intent(context, FollowingFishingWatersActivity.class);
    intent.putExtra(INTENT_USER_ID, id);
    return intent;
  }
}
