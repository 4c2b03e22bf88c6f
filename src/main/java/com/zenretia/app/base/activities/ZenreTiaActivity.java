package com.zenretia.app.base.activities;

import com.zenretia.app.base.helpers.AnalyticsHelper;

import org.holoeverywhere.app.Activity;

/**
 * Base of the app's screens. Each visible screen is counted as an analytics session from onStart
 * to onStop.
 */
public class ZenreTiaActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.activityStart(this);
    }

    @Override
    protected void onStop() {
        AnalyticsHelper.activityStop(this);
        super.onStop();
    }
}
