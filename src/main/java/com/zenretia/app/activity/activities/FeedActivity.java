/*
 * Shows the activity feed as a menu screen holding one ActivityFragment for the whole feed, and
 * logs a viewing event each time the screen becomes visible.
 */
package com.zenretia.app.activity.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.R;
import com.zenretia.app.activity.fragments.ActivityFragment;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class FeedActivity extends ZenreTiaMenuActivity {

    private ActivityFragment mActivityFragment;

    public static Intent feedIntent(Context context) {
        Intent intent = new Intent(context, FeedActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.zenretia_feed);
        // On first creation the fragment is added here. After recreation the fragment manager has
        // already restored it, so adding it again would stack a second copy; instead the field
        // points at the restored one.
        if (savedInstanceState == null) {
            mActivityFragment = ActivityFragment.newInstance();
            setFragment(mActivityFragment);
        } else {
            mActivityFragment = (ActivityFragment)getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.track(AnalyticsEvents.ViewingActivity.toString());
    }

}
