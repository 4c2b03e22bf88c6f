/*
 * Hosts the profile statistics fragment and lets the user pick which year it shows. Year
 * statistics arrive as a serializable intent extra. Every chosen year flows through applyYear,
 * which validates it, hands it to the fragment, sets the title and triggers a reload. The year
 * picker is started for a result, and the picked value returns through onActivityResult into
 * applyYear again. The current year is saved across recreation so the same year is shown
 * afterwards.
 */
package com.zenretia.app.profilestats.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.zenretia.app.pickers.activities.PickerActivity;
import com.zenretia.app.premium.helpers.PremiumHelper;
import com.zenretia.app.profiles.models.CurrentUserProfileModel.YearStatistics;
import com.zenretia.app.profilestats.fragments.ProfileStatisticsFragment;

import java.util.ArrayList;

public class ProfileStatisticsActivity extends ZenreTiaMenuActivity {
    private final static String TAG = ProfileStatisticsActivity.class.getSimpleName();
    
    private ArrayList<YearStatistics> mYearStatistics;
    /**
     * Request code used to recognise the picker's result in onActivityResult.
     */
    private static final int PICKER_REQUEST_CODE = 357;
    private static final String INTENT_YEAR_STATISTICS = "profile_year_statistics";
    public static final String KEY_YEARPICKER = "yearpicker";
    private static final String STATE_CURRENT_YEAR = "profile_statistics_current_year";
    
    /**
     * Sentinel year meaning statistics over all years. It is listed last in the picker and is used
     * whenever an invalid year is applied.
     */
    public static final Integer ALL_TIME = -1;
    private Integer mCurrentYear;
    
    private ProfileStatisticsFragment mProfileStatisticsFragment;
    
    public static Intent profileStatisticsIntent(Context context, ArrayList<YearStatistics> yearStatistics) {
        final Intent intent = new Intent(context, ProfileStatisticsActivity.class);
        intent.putExtra(INTENT_YEAR_STATISTICS, yearStatistics);
        
        // Returns whatever PremiumHelper builds around this intent rather than the intent itself,
        // so callers must start the returned intent.
        return PremiumHelper.wrapIntentInPaywallUnlessPremium(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // On first creation a new fragment is added. After recreation the fragment manager has
        // already restored the fragment, so it is looked up in the container instead of adding a
        // second one.
        if (savedInstanceState == null) {
            mProfileStatisticsFragment = ProfileStatisticsFragment.newInstance();
            setFragment(mProfileStatisticsFragment);
        }
        else {
            mProfileStatisticsFragment = (ProfileStatisticsFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }

        // Read before a year is chosen, because the fallback below takes the first entry's year.
        mYearStatistics = (ArrayList<YearStatistics>) getIntent().getSerializableExtra(INTENT_YEAR_STATISTICS);
        
        // After recreation apply the year that was shown, otherwise apply the first year in the list
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CURRENT_YEAR)) {
            applyYear(savedInstanceState.getInt(STATE_CURRENT_YEAR));
        }
        else if (mYearStatistics.size() > 0 && mYearStatistics.get(0) != null) {
            applyYear(mYearStatistics.get(0).getYear());
        }
        else {
            // We don't have any statistics, show all time.
            applyYear(ALL_TIME);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-null year is saved. If applyYear has not run yet, nothing is stored and
        // onCreate falls back to the list's first year.
        super.onSaveInstanceState(outState);
        if (mCurrentYear != null) {
            outState.putInt(STATE_CURRENT_YEAR, mCurrentYear);
        }
    }
    
    private void applyYear(Integer year) {
        // Accepts any non-negative year or the ALL_TIME sentinel. Anything else, such as null or
        // -5, is logged and replaced with ALL_TIME.
        if (year != null && (year >= 0 || year == ALL_TIME)) {
            mCurrentYear = year;
        }
        else {
            Log.e(TAG, "An invalid year was applied: " + year + " Defaulting to ALL_TIME");
            
            mCurrentYear = ALL_TIME;
        }

        // The fragment receives the year before reloadRemoteData at the end, so the reload uses
        // the new year.
        mProfileStatisticsFragment.setYear(mCurrentYear);

        String title;
        // A positive year is appended to the title after " - ". Otherwise the all-time label is
        // used instead.
        if (mCurrentYear > 0) {
            title = getString(R.string.zenretia_statistics) + " - " + mCurrentYear;
        }
        else {
            title = getString(R.string.zenretia_statistics) + " - " + getString(R.string.zenretia_profile_statistics_all_time);
        }
        
        setTitle(title);
        
        mProfileStatisticsFragment.reloadRemoteData();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.profile_statistics_activity, menu);

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item is handled here and returns true. All other items go to the superclass,
        // and its result is returned.
        boolean returnValue = true;

        switch (item.getItemId()) {
        case R.id.zenretia_menu_filter:
            openYearPicker();
            break;
        default:
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }
    
    private void openYearPicker() {
        // Prepare years structure for picker
        StructureListDataItem[] years = new StructureListDataItem[mYearStatistics.size() + 1];
        
        for (int i = 0; i < mYearStatistics.size(); i++) {
            YearStatistics yearStat = mYearStatistics.get(i);
            years[i] = new StructureListDataItem(yearStat.getYear(), Integer.toString(yearStat.getYear()), null);
        }
        
        years[years.length - 1] = new StructureListDataItem(ALL_TIME, getString(R.string.zenretia_profile_statistics_all_time), null);
        
        StructureData structureList = new StructureListData(null, 0, getString(R.string.zenretia_year), null, years);
        
        // mCurrentYear is passed in as the picker's preselected value.
        Intent pickerActivity = PickerActivity.pickerActivity(this, KEY_YEARPICKER, mCurrentYear, structureList);
        startActivityForResult(pickerActivity, PICKER_REQUEST_CODE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == PICKER_REQUEST_CODE) {
            // Only RESULT_OK is handled, so cancelling the picker leaves the current year
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // The picked value is read from the "data" extra and passed to applyYear, which
                // replaces anything invalid with ALL_TIME.
                Integer pickedYear = (Integer) data.getSerializableExtra("data");
                
                applyYear(pickedYear);
            }
        }
    }
}
