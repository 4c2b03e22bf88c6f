/*
 * Hosts the analyzer fragment, which can be narrowed to one bait or one fish through an intent
 * extra. The static factories build the launch intent and return the result of passing it through
 * PremiumHelper.wrapIntentInPaywallUnlessPremium. The filter menu item opens FilterActivity with
 * the analyze filter structure and the fragment's current values. A RESULT_OK reply with that
 * request code is handed back to the fragment as a HashMap.
 */
package com.zenretia.app.analyze.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.analyze.fragments.AnalyzeFragment;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.filter.activities.FilterActivity;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.zenretia.app.premium.helpers.PremiumHelper;

import java.util.HashMap;

public class AnalyzeActivity extends ZenreTiaMenuActivity {

    private static final String INTENT_BAIT_ID = "baitId";
    private static final String INTENT_FISH_ID = "fishId";
    /**
     * Used to recognise the FilterActivity reply in onActivityResult; replies with any other code
     * go to the superclass.
     */
    private static final int FILTER_REQUEST_CODE = 1337;

    private AnalyzeFragment mFragment;
    private boolean isFiltered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras default to 0, and only positive ids count, so 0 or a negative id means an
        // unfiltered analyzer.
        int baitId = getIntent().getIntExtra(INTENT_BAIT_ID, 0);
        int fishId = getIntent().getIntExtra(INTENT_FISH_ID, 0);
        // Recomputed from the intent on every create, including recreation, so the analytics check
        // in onStart stays consistent.
        isFiltered = baitId > 0 || fishId > 0;

        setTitle(R.string.zenretia_analyze);

        // On a fresh start the bait id wins when both ids are present. After recreation the
        // fragment manager has already restored the fragment, so it is looked up by container id
        // rather than adding a second copy.
        if(savedInstanceState == null) {
            if(baitId > 0) {
                mFragment = AnalyzeFragment.newInstanceWithBait(baitId);
            } else if(fishId > 0) {
                mFragment = AnalyzeFragment.newInstanceWithFish(fishId);
            } else {
                mFragment = AnalyzeFragment.newInstance();
            }
            setFragment(mFragment);
        } else {
            mFragment = (AnalyzeFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so an unfiltered analyzer logs a view each time it becomes
        // visible again, for example after returning from the filter screen.
        if(!isFiltered){
            AnalyticsHelper.track(AnalyticsEvents.ViewingAnalyzer.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Action bar
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getSupportMenuInflater().inflate(R.menu.analyze_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.zenretia_menu_filter:
                openFilter();
                // Returning true marks the item as handled so the superclass does not also process
                // it.
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Filter
     */

    private void openFilter() {
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("structure", ZenreTiaStructures.getInstance().getAnalyzeFilterStructure());
        // The fragment's current filter values are sent along with the structure that describes
        // the filter screen.
        intent.putExtra("values", mFragment.getFilter());
        this.startActivityForResult(intent, FILTER_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes fall through to the superclass.
        if(requestCode == FILTER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The filter extra is cast to a raw HashMap and applied directly to the fragment.
            mFragment.setFilter((HashMap) data.getSerializableExtra("filter"));
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Intents & requestCodes
     */

    public static final int PAYWALL_REQUEST_CODE = 4711;

    /**
     * Intent without extras; the public factories add any id and then pass it to the paywall
     * helper.
     */
    private static Intent createAnalyzeIntent(Context context) {
        return new Intent(context, AnalyzeActivity.class);
    }

    public static Intent analyzeIntent(Context context) {
        // Returns whatever the PremiumHelper call produces in place of the plain intent; the same
        // wrapping is applied in all three public factories.
        return PremiumHelper.wrapIntentInPaywallUnlessPremium(context,  createAnalyzeIntent(context));
    }

    public static Intent analyzeWithBaitIntent(Context context, int baitId) {
        Intent intent = createAnalyzeIntent(context);
        intent.putExtra(INTENT_BAIT_ID, baitId);
        return PremiumHelper.wrapIntentInPaywallUnlessPremium(context, intent);
    }

    public static Intent analyzeWithFishIntent(Context context, int fishId) {
        Intent intent = createAnalyzeIntent(context);
        intent.putExtra(INTENT_FISH_ID, fishId);
        return PremiumHelper.wrapIntentInPaywallUnlessPremium(context, intent);
    }

}
