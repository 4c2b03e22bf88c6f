/*
 * Shows the premium purchase screen in a fragment and logs an analytics event each time it starts.
 * buyPremiumIntent can pack an optional follow-up intent, which startAnalyzer launches, when
 * present, before closing this screen. Activity results are handed to the fragment.
 */
package com.zenretia.app.premium.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaFragmentActivity;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.premium.fragments.BuyPremiumFragment;

public class BuyPremiumActivity extends ZenreTiaFragmentActivity {
    /**
     * Extra key for the follow-up intent; it is only set when buyPremiumIntent gets a non-null
     * intent.
     */
    private static final String INTENT_OTHER_ACTIVITY = "other_activity";

    private BuyPremiumFragment mBuyPremiumFragment;

    /**
     * Creates a new intent which starts BuyPremiumActivity.
     *
     * @param context context to launch activity from
     */
    public static Intent buyPremiumIntent(Context context) {
        return buyPremiumIntent(context, null);
    }

    /**
     * Creates a new intent which starts BuyPremiumActivity. If another intent is given,
     * it is started by {@link #startAnalyzer()} before this activity finishes.
     */
    public static Intent buyPremiumIntent(Context context, Intent otherIntent) {
        Intent intent = new Intent(context, BuyPremiumActivity.class);
        if (otherIntent != null) {
            intent.putExtra(INTENT_OTHER_ACTIVITY, otherIntent);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setTitle(getString(R.string.zenretia_premium));

        // A fresh start adds a new fragment; after recreation the restored fragment is found by
        // its container id, so no second copy is added.
        if (savedInstanceState == null) {
            mBuyPremiumFragment = BuyPremiumFragment.newInstance();
            setFragment(mBuyPremiumFragment);
        } else {
            mBuyPremiumFragment = (BuyPremiumFragment) getSupportFragmentManager()
                    .findFragmentById(getFragmentContainerId());

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Logged in onStart, so every return to the screen counts, not only its creation.
        AnalyticsHelper.track(AnalyticsEvents.OpenedPremiumPaywall);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for requests started by the fragment are passed straight to it.
        mBuyPremiumFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void startAnalyzer() {
        // Null when no follow-up intent was given, and then the screen just closes.
        Intent otherIntent = getIntent().getParcelableExtra(INTENT_OTHER_ACTIVITY);
        if (otherIntent != null) {
            startActivity(otherIntent);
        }
        finish();
    }
}
