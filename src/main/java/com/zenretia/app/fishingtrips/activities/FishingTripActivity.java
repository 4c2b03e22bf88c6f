/*
 * Shows a single fishing trip in a fragment, using the id and title from the launching Intent. It
 * offers a delete menu for the owner of a trip that is not running, and opens catch details. The
 * fragment is created only on first launch. After recreation it is looked up from the container,
 * so mFragment is always set before the menu is built.
 */
package com.zenretia.app.fishingtrips.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.interfaces.CatchesActionInterface;
import com.zenretia.app.catches.models.CatchesItemModel;
import com.zenretia.app.fishingtrips.fragments.FishingTripFragment;
import com.zenretia.app.fishingtrips.helpers.FishingTripHelper;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class FishingTripActivity extends ZenreTiaMenuActivity implements CatchesActionInterface {

  public static final String INTENT_FISHING_TRIP_ID = "fishingTripId";
  private static final String INTENT_FISHING_TRIP_TITLE = "fishingTripTitle";

  private FishingTripFragment mFragment;

  private int mId;
  private String mTitle;

  public FishingTripActivity() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A missing int extra yields 0, which sends control to the string fallback below.
    mId = getIntent().getIntExtra(INTENT_FISHING_TRIP_ID, 0);
    mTitle = getIntent().getStringExtra(INTENT_FISHING_TRIP_TITLE);

    setTitle(mTitle);

    if (mId == 0) { // In case Intent delivers the Id as a String
      String idString = getIntent().getStringExtra(INTENT_FISHING_TRIP_ID);
      try {
        // A null or non-numeric string makes parseInt throw NumberFormatException, which leaves
        // the id at 0.
        mId = Integer.parseInt(idString);
      } catch (NumberFormatException exception) {
        mId = 0;
      }
    }

    // On recreation the fragment manager restores the fragment itself, so adding a new one would
    // duplicate it.
    if (savedInstanceState == null) {
      mFragment = FishingTripFragment.newInstance(mId);
      setFragment(mFragment);
    } else {
      mFragment = (FishingTripFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    boolean show = false;
    // Delete appears only when the fragment reports ownership and the trip is not the one running.
    // An owner viewing the active trip with id 42 gets no menu.
    if (mFragment.isOwner() && !isDisplayedTripOngoing()) {
      getSupportMenuInflater().inflate(R.menu.fishingtrip_activity, menu);
      show = true;
    }
    return show;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
    case R.id.zenretia_menu_delete:
      showDeleteFishingTripDialog();
      break;
    default:
      handled = super.onOptionsItemSelected(item);
      break;
    }
    return handled;
  }

  private boolean isDisplayedTripOngoing() {
    // True only when the application has an active trip whose id equals mId.
    if (ZenreTiaApplication.getApp().isFishingTripActive()) {
      int activeTripId = ZenreTiaApplication.getApp().getFishingTrip().getFishingTripId();
      if (activeTripId == mId) {
        return true;
      }
    }
    return false;
  }

  private void showDeleteFishingTripDialog() {
    FishingTripHelper.deleteTripDialog(this, mId, null);
  }

  @Override
  public void openCatch(CatchesItemModel catchesItem) {
    startActivity(CatchActivity.catchIntent(this, catchesItem.getId(), catchesItem.getTitle()));
  }

  /**
   * The id goes in as an int extra, which onCreate reads before trying its string fallback.
   */
  public static Intent fishingTripIntent(Context context, int id, String title) {
    Intent intent = new Intent(context, FishingTripActivity.class);
    intent.putExtra(INTENT_FISHING_TRIP_ID, id);
    intent.putExtra(FishingTripActivity.INTENT_FISHING_TRIP_TITLE, title);
    return intent;
  }
}
