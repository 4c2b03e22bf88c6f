/*
 * Lists fishing trips sorted by date, scoped by the launch extras to an owner, a fishing water, or
 * all trips. Lets the user open a trip or edit the list filter. For filtering, the fragment's
 * current filter map goes to FilterActivity. An OK result hands the returned map back to that same
 * fragment.
 */
package com.zenretia.app.fishingtrips.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.filter.activities.FilterActivity;
import com.zenretia.app.fishingtrips.enums.FishingTripsSortEnum;
import com.zenretia.app.fishingtrips.fragments.FishingTripsListFragment;
import com.zenretia.app.fishingtrips.interfaces.FishingTripsActionInterface;
import com.zenretia.app.fishingtrips.models.FishingTripsListModel;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

import java.util.HashMap;

public class FishingTripsActivity extends ZenreTiaMenuActivity implements FishingTripsActionInterface {
  private static final String INTENT_OWNER_ID = "ownerId";
  public static final String INTENT_FISHING_WATER_ID = "fishing_water_id";
  private FishingTripsListFragment mFragment;

  public FishingTripsActivity() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FishingTripsSortEnum order = FishingTripsSortEnum.Date;
    int ownerId = getIntent().getIntExtra(INTENT_OWNER_ID, 0);
    int fishingWaterId = 0;
    // The water id arrives as a String extra written by fishingTripsWithFishingWater. The key
    // check skips parsing when no water id was set.
    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(INTENT_FISHING_WATER_ID)) {
      fishingWaterId = Integer.parseInt(getIntent().getStringExtra(INTENT_FISHING_WATER_ID));
    }

    setTitle(R.string.zenretia_fishingtrips);

    if (savedInstanceState == null) {
      // The owner takes precedence. With ownerId 5 and water id 9, only the owner list is built.
      // With neither id positive, the list is unscoped.
      if (ownerId > 0) {
        mFragment = FishingTripsListFragment.newInstanceWithOwner(order, ownerId);
      } else if (fishingWaterId > 0) {
        mFragment = FishingTripsListFragment.newInstanceWithFishingWater(order, fishingWaterId);
      } else {
        mFragment = FishingTripsListFragment.newInstance(order);
      }
      setFragment(mFragment);
    } else {
      // Recovers the fragment restored by the fragment manager, so openFilter and onActivityResult
      // still have a target.
      mFragment = (FishingTripsListFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // The catches_activity menu supplies the filter item handled below.
    getSupportMenuInflater().inflate(R.menu.catches_activity, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
    case R.id.zenretia_menu_filter:
      openFilter();
      break;
    default:
      handled = super.onOptionsItemSelected(item);
      break;
    }
    return handled;
  }

  private void openFilter() {
    Intent intent = new Intent(this, FilterActivity.class);
    // The structure describes the filter form. The values preload it with the fragment's current
    // selections.
    intent.putExtra("structure", ZenreTiaStructures.getInstance().getCatchFilterStructure());
    intent.putExtra("values", mFragment.getFilter());
    startActivityForResult(intent, 0);
  }

  @Override
  public void openFishingTrip(FishingTripsListModel fishingTrip) {
    String title;
    // A null or empty location falls back to a generic trip title.
    if (fishingTrip.getLocation() != null && !fishingTrip.getLocation().equals("")) {
      title = fishingTrip.getLocation();
    } else {
      title = getString(R.string.zenretia_fishingtrip);
    }
    startActivity(FishingTripActivity.fishingTripIntent(this, fishingTrip.getTripId(), title));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled or other non-OK result leaves the current filter untouched.
    if (resultCode == RESULT_OK) {
      mFragment.setFilter((HashMap<String, Object>) data.getSerializableExtra("filter"));
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  public static Intent fishingTripsIntent(Context context) {
    Intent i = new Intent(context, FishingTripsActivity.class);
    return i;
  }

  public static Intent fishingTripsWithOwnerIntent(Context context, int ownerId) {
    Intent i = fishingTripsIntent(context);
    i.putExtra(INTENT_OWNER_ID, ownerId);
    return i;
  }

  public static Intent fishingTripsWithFishingWater(Context context, int fishingWaterId) {
    Intent i = fishingTripsIntent(context);
    // Stored as a String to match the parseInt read in onCreate.
    i.putExtra(INTENT_FISHING_WATER_ID, Integer.toString(fishingWaterId));
    return i;
  }
}
