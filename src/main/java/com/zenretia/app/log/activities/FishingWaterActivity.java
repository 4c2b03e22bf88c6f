package com.zenretia.app.log.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaFragmentActivity;
import com.zenretia.app.base.models.PositionModel;
import com.zenretia.app.log.fragments.FishingWaterAddNewFragment;
import com.zenretia.app.log.fragments.FishingWaterLocationFragment;
import com.zenretia.app.log.fragments.FishingWaterPrivacyFragment;
import com.zenretia.app.log.models.FishingWaterModel;

/**
 * Hosts one of three screens, chosen from intent extras: add a new water, privacy for a given
 * water, or the water location list.
 */
public class FishingWaterActivity extends ZenreTiaFragmentActivity {
	private static final String TAG = FishingWaterActivity.class.getSimpleName();

	public static final int ACTIVITY_REQUEST_PICK_FISHING_WATER = 1339;
	public static final int ACTIVITY_RESULT_PICKED_FISHING_WATER = 2;
	public static final int ACTIVITY_RESULT_SKIPPED_FISHING_WATER = 3;
	public static final int ACTIVITY_RESULT_ADDED_ONLY_WATER = 4;

	private static final String INTENT_FISHING_WATER_ONLY_WATER = "fishingWaterOnlyWater";
	private static final String INTENT_FISHING_WATER_ADD = "fishingWaterAdd";
	public static final String INTENT_FISHING_WATER_MODEL = "fishingWaterModel";
	private static final String INTENT_FISHING_WATER_PICKER = "fishingWaterPicker";
	private static final String INTENT_FISHING_WATER_POSITION = "fishingWaterPosition";
	// ---

	private Fragment mFragment;

	// ---

	public FishingWaterActivity() {
		super();
	}

	// ---

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only build the fragment on first creation. After recreation the fragment manager
		// restores it, so it is looked up again from the container instead.
		if (savedInstanceState == null) {
			// The add flag is checked first, so an intent that carries both the add flag and a
			// model opens the add screen.
			if (getIntent().getBooleanExtra(INTENT_FISHING_WATER_ADD, false)) {
				boolean onlyWater = getIntent().getBooleanExtra(INTENT_FISHING_WATER_ONLY_WATER, false);

				mFragment = FishingWaterAddNewFragment.newOnlyWaterInstance(onlyWater);
				setTitle(R.string.zenretia_fishing_water_add_title);
			} else if (getIntent().hasExtra(INTENT_FISHING_WATER_MODEL)) {
				FishingWaterModel model = (FishingWaterModel) getIntent().getSerializableExtra(INTENT_FISHING_WATER_MODEL);

				mFragment = FishingWaterPrivacyFragment.newInstance(model);
				setTitle(R.string.zenretia_fishing_water_privacy_title);
			} else {
				boolean onlyWater = getIntent().getBooleanExtra(INTENT_FISHING_WATER_ONLY_WATER, false);
				boolean isSingleMoment = getIntent().getBooleanExtra(INTENT_FISHING_WATER_PICKER, false);
				// May be null, because the only-water intent skips this extra when no position is
				// given.
				PositionModel position = (PositionModel) getIntent().getSerializableExtra(INTENT_FISHING_WATER_POSITION);

				mFragment = FishingWaterLocationFragment.newInstance(onlyWater, position);

				// The picker title takes precedence over the only-water title when both flags are
				// set.
				if (isSingleMoment) {
					setTitle(R.string.zenretia_fishing_water_picker_title);
				} else if (onlyWater) {
					setTitle(R.string.zenretia_fishing_water_only_water_title);
				} else {
					setTitle(R.string.zenretia_fishing_water_title);
				}
			}

			setFragment(mFragment);
		} else {
			mFragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
			// The title is not restored with the fragment, so it is chosen again from the intent.
			if (getIntent().getBooleanExtra(INTENT_FISHING_WATER_ADD, false)) {
				setTitle(R.string.zenretia_fishing_water_add_title);
			} else if (getIntent().hasExtra(INTENT_FISHING_WATER_MODEL)) {
				setTitle(R.string.zenretia_fishing_water_privacy_title);
			} else if (getIntent().getBooleanExtra(INTENT_FISHING_WATER_PICKER, false)) {
				setTitle(R.string.zenretia_fishing_water_picker_title);
			} else if (getIntent().getBooleanExtra(INTENT_FISHING_WATER_ONLY_WATER, false)) {
				setTitle(R.string.zenretia_fishing_water_only_water_title);
			} else {
				setTitle(R.string.zenretia_fishing_water_title);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = false;

		// Only the add screen (save) and the only-water location list (skip) get a menu. Otherwise
		// no menu is shown.
		if (mFragment instanceof FishingWaterAddNewFragment) {
			getSupportMenuInflater().inflate(R.menu.log_activity, menu);
			ret = true;
		} else if (mFragment instanceof FishingWaterLocationFragment && ((FishingWaterLocationFragment) mFragment).isOnlyWater()) {
			Log.d(TAG, "inflating menu for onlywater");
			getSupportMenuInflater().inflate(R.menu.fishingwater_activity, menu);
			ret = true;
		}

		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		switch (item.getItemId()) {
			case R.id.zenretia_menu_save: {
				if (mFragment instanceof FishingWaterAddNewFragment) {
					((FishingWaterAddNewFragment) mFragment).save();
					ret = true;
				}
			} break;

			case R.id.zenretia_menu_skip: {
				// Skip only acts on the location list. The caller receives the skipped code with
				// no data.
				if (mFragment instanceof FishingWaterLocationFragment) {
					setResult(ACTIVITY_RESULT_SKIPPED_FISHING_WATER);
					finish();
					ret = true;
				}
			} break;

			default: {
				ret = super.onOptionsItemSelected(item);
			} break;
		}

		return ret;
	}

	// ---

	public static Intent fishingWaterIntent(Context context) {
		return new Intent(context, FishingWaterActivity.class);
	}

	/**
	 * The position is optional. When it is null the extra is left out, and the location list gets
	 * a null position.
	 */
	public static Intent fishingWaterOnlyWaterIntent(Context context, PositionModel position) {
		Intent intent = FishingWaterActivity.fishingWaterIntent(context);

		intent.putExtra(INTENT_FISHING_WATER_ONLY_WATER, true);

		if (position != null) {
			intent.putExtra(INTENT_FISHING_WATER_POSITION, position);
		}

		return intent;
	}

	public static Intent fishingWaterOnlyWaterIntent(Context context) {
		return fishingWaterOnlyWaterIntent(context, null);
	}

	public static Intent fishingWaterAddIntent(Context context) {
		Intent intent = FishingWaterActivity.fishingWaterIntent(context);

		intent.putExtra(INTENT_FISHING_WATER_ADD, true);

		return intent;
	}

	public static Intent fishingWaterAddOnlyWaterIntent(Context context) {
		Intent intent = FishingWaterActivity.fishingWaterIntent(context);

		intent.putExtra(INTENT_FISHING_WATER_ADD, true);
		intent.putExtra(INTENT_FISHING_WATER_ONLY_WATER, true);

		return intent;
	}


	/**
	 * Opens the privacy screen for this model. This works only because the add flag is absent.
	 */
	public static Intent fishingWaterSelectedIntent(Context context, FishingWaterModel model) {
		Intent intent = FishingWaterActivity.fishingWaterIntent(context);

		intent.putExtra(INTENT_FISHING_WATER_MODEL, model);

		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards a nested pick to the caller. A plain pick passes on without data. An added
		// only-water is reported as picked with the child's data, so callers only need to handle
		// the picked code.
		if (requestCode == ACTIVITY_REQUEST_PICK_FISHING_WATER
			&& resultCode == ACTIVITY_RESULT_PICKED_FISHING_WATER) {
			this.setResult(ACTIVITY_RESULT_PICKED_FISHING_WATER);
			this.finish();
		} else if (requestCode == ACTIVITY_REQUEST_PICK_FISHING_WATER
			&& resultCode == ACTIVITY_RESULT_ADDED_ONLY_WATER) {
			this.setResult(ACTIVITY_RESULT_PICKED_FISHING_WATER, data);
			this.finish();
		}
	}
}
