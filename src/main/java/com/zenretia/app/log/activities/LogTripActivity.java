package com.zenretia.app.log.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.log.fragments.LogTripFragment;
import com.zenretia.app.log.models.FishingTripModel;
import com.zenretia.app.log.models.FishingWaterModel;
import com.zenretia.app.log.views.LogTripTitleActionBarView;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

/**
 * Log screen. The title area is a custom action bar view that shows the trip's location and
 * privacy.
 */
public class LogTripActivity extends ZenreTiaMenuActivity {
	private static final String INTENT_FISHING_WATER = "fishingWater";
	// ---

	private LogTripTitleActionBarView mTitleView;

    private LogTripFragment mFragment;

    // ---

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.zenretia_log);

		mTitleView = new LogTripTitleActionBarView(this);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(mTitleView);
		// Hide the default title so only the custom view is shown.
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Init log content
		ZenreTiaApplication.getApp().getFishingTrip();

		// Must run after mTitleView is set, since updateTitleView does nothing while it is null.
		updateTitleView();
		// ---

		if (savedInstanceState == null) {
            if (getIntent().hasExtra(INTENT_FISHING_WATER)) {
                FishingWaterModel fishingWater = (FishingWaterModel) getIntent().getSerializableExtra(INTENT_FISHING_WATER);

                mFragment = LogTripFragment.newInstance(fishingWater);
                // The water is used once. Later reads of this intent see no water extra.
                getIntent().removeExtra(INTENT_FISHING_WATER);
            } else {
                mFragment = LogTripFragment.newInstance();
            }

            setFragment(mFragment);
        } else {
            mFragment = (LogTripFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A water picked while this screen stays open goes to a new screen, whose onCreate reads it.
		if (intent.hasExtra(INTENT_FISHING_WATER)) {
			finish();
			startActivity(intent.setFlags(0));
		}
	}

    @Override
	protected void onStart() {
		super.onStart();

		AnalyticsHelper.track(AnalyticsEvents.ViewingLog.toString());
	}

    @Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected boolean shouldShowToolbar() {
		return false;
	}

	public void updateTitleView() {
		FishingTripModel fishingTrip = ZenreTiaApplication.getApp().getFishingTrip();

		// Does nothing if there is no trip yet or the view isn't built.
		if (fishingTrip != null && mTitleView != null) {
			mTitleView.setPrivate(fishingTrip.isPrivateLocation());
			mTitleView.setTitle(fishingTrip.getLocation());
		}
	}

	// ---

	public static Intent logTripIntent(Context context) {
		Intent intent = new Intent(context, LogTripActivity.class);
		// If an instance already exists it is brought forward instead of created. In that case
		// onCreate does not run, and onNewIntent passes the water extra on to a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		return intent;
	}

    public static Intent logTripWithFishingWaterIntent(Context context, FishingWaterModel model) {
        Intent intent = LogTripActivity.logTripIntent(context);

        intent.putExtra(INTENT_FISHING_WATER, model);

        return intent;
    }
}
