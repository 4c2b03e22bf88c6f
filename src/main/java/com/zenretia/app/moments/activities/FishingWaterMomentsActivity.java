/*
 * Menu-enabled screen listing the moments of one fishing water. onCreate reads the water id from
 * the intent, accepting either an int extra or a numeric string extra. If neither yields a nonzero
 * id, it finishes. Otherwise it shows a list fragment for that id, or reuses the fragment restored
 * on recreation.
 */
package com.zenretia.app.moments.activities;

import android.os.Bundle;

import com.zenretia.app.R;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.zenretia.app.moments.fragments.FishingWaterMomentsListFragment;

public class FishingWaterMomentsActivity extends ZenreTiaMenuActivity {

	public static final String INTENT_FISHING_WATER_ID = "intent_fishing_water_id";
	/**
	 * Static, so the value is shared by every instance of this activity and overwritten by each
	 * onCreate.
	 */
	private static int mFishingWaterId;
	private static final String TAG = FishingWaterMomentsActivity.class.getSimpleName();
	private FishingWaterMomentsListFragment mFragment; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		mFishingWaterId = getIntent().getIntExtra(INTENT_FISHING_WATER_ID, 0);
		
		// The id may also arrive as a string extra
		if (mFishingWaterId == 0) {
			String id = getIntent().getStringExtra(INTENT_FISHING_WATER_ID);
			
			try {
				mFishingWaterId = Integer.parseInt(id );
			} catch (NumberFormatException e) {
				// A missing string extra also ends up here, because Integer.parseInt(null) throws
				// NumberFormatException.
				mFishingWaterId = 0;
			}
		}
		
		// 0 means neither extra held a usable id. finish() does not end onCreate, so it returns
		// right after.
		if (mFishingWaterId == 0) {
			Log.e(TAG, "intent_fishing_water_id was not provided, finishing activity");
			finish();
			return;
		}
		
		setTitle(getString(R.string.zenretia_moments));
		
		if (savedInstanceState == null) {
			mFragment = FishingWaterMomentsListFragment.newInstance(mFishingWaterId);
			setFragment(mFragment);
		} else {
			// Takes the fragment already restored into the container instead of adding a second
			// one.
			mFragment = (FishingWaterMomentsListFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
		}
	}
	

}
