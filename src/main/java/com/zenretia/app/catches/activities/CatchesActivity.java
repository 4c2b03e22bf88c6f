/*
 * Hosts the catches list, choosing which CatchesFragment variant to show from the Intent extras
 * written by the static catches*Intent builders. Only one filter is applied, chosen in the order
 * bait, fish, owner, records owner, fishing water; any positive id marks the screen as filtered,
 * which suppresses the analytics event in onStart. The filter menu item opens FilterActivity with
 * the fragment's current filter, and the filter returned in onActivityResult is pushed back into
 * the fragment. Opening a catch hands off to CatchActivity through catchIntent.
 */
package com.zenretia.app.catches.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.catches.fragments.CatchesFragment;
import com.zenretia.app.catches.fragments.CatchesRecordsFragment;
import com.zenretia.app.catches.interfaces.CatchesActionInterface;
import com.zenretia.app.catches.models.CatchesItemModel;
import com.zenretia.app.filter.activities.FilterActivity;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

import java.util.HashMap;

public class CatchesActivity extends ZenreTiaMenuActivity implements CatchesActionInterface {

    private static final String TAG = CatchesActivity.class.getSimpleName();

    private static final String INTENT_OWNER_ID = "ownerId";
    private static final String INTENT_RECORDS_OWNER_ID = "recordsOwnerId";
    private static final String INTENT_FISH_ID = "fishId";
    private static final String INTENT_BAIT_ID = "baitId";
    /**
     * Unlike the other keys, this one carries the id as a String, written by
     * catchesWithFishingWaterIntent and parsed in onCreate.
     */
    public static final String INTENT_FISHING_WATER_ID = "intent_fishing_water_id";

    private boolean isFiltered;
    private boolean mShouldDisplayFilterAction;
    private CatchesFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int baitId = getIntent().getIntExtra(INTENT_BAIT_ID, 0);
        int fishId = getIntent().getIntExtra(INTENT_FISH_ID, 0);
        int ownerId = getIntent().getIntExtra(INTENT_OWNER_ID, 0);
        int recordsOwnerId = getIntent().getIntExtra(INTENT_RECORDS_OWNER_ID, 0);

        int mFishingWaterId = 0;

        if (getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey(INTENT_FISHING_WATER_ID)) {
                // The value is stored as a String, so it is parsed here; "17" becomes 17.
                mFishingWaterId = Integer.parseInt(getIntent().getStringExtra(INTENT_FISHING_WATER_ID));
            }
        }

        setTitle(R.string.zenretia_catches);

        // Any positive id counts as filtered; fishId 5 with everything else 0 gives true.
        isFiltered = baitId > 0 || fishId > 0 || ownerId > 0 || recordsOwnerId > 0 || mFishingWaterId > 0;
        // Screens opened for a fishing water get no filter menu; all others do.
        mShouldDisplayFilterAction = mFishingWaterId == 0;

        if (savedInstanceState == null) {
            // Checks run in this order, so when several ids are set only the first match applies;
            // baitId 3 and fishId 5 yields the bait variant.
            if (baitId > 0) {
                mFragment = CatchesFragment.newInstanceWithBait(baitId);
            } else if (fishId > 0) {
                mFragment = CatchesFragment.newInstanceWithFish(fishId);
            } else if (ownerId > 0) {
                mFragment = CatchesFragment.newInstanceWithOwner(ownerId);
            } else if (recordsOwnerId > 0) {
                mFragment = CatchesRecordsFragment.newInstanceWithOwner(recordsOwnerId);
                setTitle(R.string.zenretia_records);
            } else if (mFishingWaterId > 0) {
                mFragment = CatchesFragment.newInstanceWithFishingWater(mFishingWaterId);
            } else {
                mFragment = CatchesFragment.newInstance();
            }
            setFragment(mFragment);
        } else {
            // After recreation the restored fragment is fetched from the container instead of
            // being rebuilt. The title was reset to the catches title above, so the records title
            // is applied again when no earlier id would have won.
            mFragment = (CatchesFragment)getSupportFragmentManager().findFragmentById(getFragmentContainerId());
            if (baitId == 0 && fishId == 0 && ownerId == 0 && recordsOwnerId > 0) {
                setTitle(R.string.zenretia_records);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // only track the unfiltered view
        if (!isFiltered) {
            AnalyticsHelper.track(AnalyticsEvents.ViewingCatches.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean b = false;

        // When the filter action is hidden, building the menu is left to the base class.
        if(mShouldDisplayFilterAction) {
            getSupportMenuInflater().inflate(R.menu.catches_activity, menu);
            b = true;
        } else {
            b = super.onCreateOptionsMenu(menu);
        }

        return b;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b; 

        switch (item.getItemId()) {
            case R.id.zenretia_menu_filter:
                openFilter();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
            }

        return b;
    }

    private void openFilter() {
        Intent intent = new Intent(this, FilterActivity.class);
        // The shared catch filter structure describes the filter form, and the fragment's current
        // values go along under "values".
        intent.putExtra("structure", ZenreTiaStructures.getInstance().getCatchFilterStructure());
        intent.putExtra("values", mFragment.getFilter());
        // onActivityResult does not check request code 0; it reacts only to RESULT_OK.
        startActivityForResult(intent, 0);
    }

    // Interface methods

    @Override
    public void openCatch(CatchesItemModel model) {
        startActivity(CatchActivity.catchIntent(this, model.getId(), model.getTitle()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // On RESULT_OK the returned "filter" map replaces the fragment's filter; any other
            // result code goes to the base class.
            HashMap<String, Object> filter = (HashMap<String, Object>)data.getSerializableExtra("filter");
            mFragment.setFilter(filter);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static Intent catchesIntent(Context context) {
        return new Intent(context, CatchesActivity.class);
    }

    public static Intent catchesWithBaitIntent(Context context, int baitId) {
        Intent intent = catchesIntent(context);
        intent.putExtra(INTENT_BAIT_ID,  baitId);
        return intent;
    }

    public static Intent catchesWithFishIntent(Context context, int fishId) {
        Intent intent = catchesIntent(context);
        intent.putExtra(INTENT_FISH_ID,  fishId);
        return intent;
    }

    public static Intent catchesWithOwnerIntent(Context context, int ownerId) {
        Intent intent = catchesIntent(context);
        intent.putExtra(INTENT_OWNER_ID,  ownerId);
        return intent;
    }

    public static Intent catchesWithRecordsOwnerIntent(Context context, int ownerId) {
        Intent intent = catchesIntent(context);
        intent.putExtra(INTENT_RECORDS_OWNER_ID,  ownerId);
        return intent;
    }

    public static Intent catchesWithFishingWaterIntent(Context context, int fishingWaterId) {
        Intent intent = catchesIntent(context);
        // Stored as a String to match the parse in onCreate; 17 becomes "17".
        intent.putExtra(INTENT_FISHING_WATER_ID,  Integer.toString(fishingWaterId));
        return intent;
    }
}
