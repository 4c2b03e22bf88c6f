/*
 * Builds a moment record from a grid form and uploads it. onCreate chooses a MomentModel that is
 * either tied to the active fishing trip or standalone, wires the grid's photo-removal,
 * Facebook-push and private-position callbacks into that model, and fills the grid from values
 * already in the model. save either uploads directly or first opens a fishing-water picker
 * (request 1339), whose result can add a water before the upload. On upload success a local
 * AddMoment broadcast carries a fishing-water id when one is known, and the activity finishes with
 * RESULT_OK. onDestroy detaches from the model and nulls the shared fields, which is why later
 * callbacks check them for null.
 */
package com.zenretia.app.log.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CompoundButton;

import com.commonsware.cwac.merge.MergeAdapter;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.helpers.ErrorsHelper;
import com.zenretia.app.base.helpers.FacebookHelper;
import com.zenretia.app.base.interfaces.OnFacebookPushChangedListener;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.models.PositionModel;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureHeader;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.log.helpers.ExifHelper;
import com.zenretia.app.log.interfaces.LogActionCallback;
import com.zenretia.app.log.interfaces.ModelListener;
import com.zenretia.app.log.interfaces.RemovePhotoListener;
import com.zenretia.app.log.models.FishingWaterModel;
import com.zenretia.app.log.models.MomentModel;
import com.zenretia.app.log.views.AddMomentGridView;

import java.util.Arrays;
import java.util.HashMap;

public class AddMomentActivity extends AbstractLogActivity implements ModelListener {
	/**
	 * Boolean intent extra: when true, a standalone model is used even during an active trip, and
	 * save asks for a fishing water before uploading.
	 */
	public static final String INTENT_ASK_FOR_FISHINGWATER = "intent_ask_for_fishing_water";

	private boolean isAskForFishingWater = false;
	private final static String TAG = AddMomentActivity.class.getSimpleName();

	private MomentModel mMomentModel;
	private MergeAdapter mAdapter;
	private AddMomentGridView mGridView;

	/**
	 * Checked by canTakeMorePhotos: once three photos are stored it returns false.
	 */
	private static final int MAX_NUMBER_OF_PHOTOS = 3;
	private static final String KEY_PRIVATE_MOMENT_POSITION = "privatePosition";
	private static final String KEY_PRIVATE_MOMENT_LOCATION = "privateLocation";
	private static final String INTENT_FISHING_WATER_PICKER = "fishingWaterPicker";
	private FishingWaterModel mSelectedFishingWater;
	/**
	 * Picker result code that onActivityResult accepts; any other code still uploads, only without
	 * a chosen water.
	 */
	private static final int SUCCESS = 2;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isAskForFishingWater = getIntent().getBooleanExtra(INTENT_ASK_FOR_FISHINGWATER, false);

		// The trip-bound model is used only when a trip is active and the picker was not
		// requested.
		if(ZenreTiaApplication.getApp().isFishingTripActive() && !isAskForFishingWater) {
			mMomentModel = new MomentModel(ZenreTiaApplication.getApp().getFishingTrip());
		} else {
			mMomentModel = new MomentModel();
			// Standalone moments start with private position 0 and private location 1; a water
			// chosen in the picker later resets location to 0.
			mMomentModel.set(KEY_PRIVATE_MOMENT_POSITION, 0); //set to private disabled
			mMomentModel.set(KEY_PRIVATE_MOMENT_LOCATION, 1);
		}

		mMomentModel.addListener(this);

		mAdapter = new MergeAdapter();
		mGridView = new AddMomentGridView(this);
		mGridView.setOnSelectListener(this);
		mGridView.setRemovePhotoListener(new RemovePhotoListener() {
			@Override
			public void removePhoto(int index) {
				mMomentModel.removePhoto(index);
				mGridView.removePhoto(index);
			}
		});

		mGridView.setOnFacebookChangedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The model gets this value only after requestFacebookPush reports back, and a
				// failure stores 0 whatever the box shows. Posting through the grid view runs the
				// model update on the UI thread, and it is skipped if onDestroy already cleared
				// the grid.
				final int facebookPushValue = isChecked ? 1 : 0;
				FacebookHelper.requestFacebookPush(AddMomentActivity.this, new OnFacebookPushChangedListener() {
					@Override
					public void success() {
						FacebookHelper.setMomentFacebookPushStatus(facebookPushValue);
						if(AddMomentActivity.this.mGridView != null) {
							AddMomentActivity.this.mGridView.post(new Runnable() {
								@Override
								public void run() {
									AddMomentActivity.this.mMomentModel.set("FacebookPush", facebookPushValue);
								}
							});
						}
					}

					@Override
					public void failed() {
						FacebookHelper.setMomentFacebookPushStatus(0);
						if(AddMomentActivity.this.mGridView != null) {
							AddMomentActivity.this.mGridView.post(new Runnable() {
								@Override
								public void run() {
									AddMomentActivity.this.mMomentModel.set("FacebookPush", 0);
								}
							});
						}

					}
				});
			}
		});
		mGridView.setOnPrivatePositionCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mMomentModel.set(KEY_PRIVATE_MOMENT_POSITION, isChecked ? 1 : 0);
			}
		});
		mAdapter.addView(mGridView);
		getListView().setAdapter(mAdapter);
		getListView().setBackgroundColor(getResources().getColor(R.color.zenretia_gray_background_color));

		getSupportActionBar().setTitle(getString(R.string.zenretia_add_moment));

		// Runs after the grid exists and is attached, so values already in the model show up at
		// once.
		populateWithExistingData();

		// The photo picker opens only on first creation, not when the activity is recreated from
		// saved state.
		if (savedInstanceState == null) {
			showPhotoModePicker();
		}
	}


	@Override
	public void save() {
		Log.d(TAG, mMomentModel.get("mfmDate") + "show fishingwater selector: " + isAskForFishingWater);
		if(isAskForFishingWater) {
			// The picker is seeded with the position stored under "mfmMap".
			PositionModel position = (PositionModel) mMomentModel.get("mfmMap");
			Intent intent = FishingWaterActivity.fishingWaterOnlyWaterIntent(getApplicationContext(), position);
			intent.putExtra(INTENT_FISHING_WATER_PICKER, true);
			startActivityForResult(intent, 1339);

		} else {
			uploadMoment();
		}
	}


	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request 1339 the upload always runs. Only a SUCCESS result with a non-null water
		// stores the water map and clears the private-location flag.
		if(requestCode == 1339) {
			if(resultCode == SUCCESS) {
				mSelectedFishingWater = (FishingWaterModel) data.getSerializableExtra("fishingWaterModel");
				if (mSelectedFishingWater != null) {
					Log.d(TAG, mSelectedFishingWater.getName());
					mMomentModel.set(KEY_PRIVATE_MOMENT_LOCATION, 0);
					mMomentModel.set("fishingwater", mSelectedFishingWater.getMap());
				}
			}
			uploadMoment();
		}
	}


	@Override
	protected void onDestroy() {
		mMomentModel.removeListener(this);
		mMomentModel.stopRequestingLocation();
		mGridView = null;
		mAdapter = null;
		mMomentModel = null;

		super.onDestroy();
	}

	/**
	 * Walks every header and data key of the catch structure and shows each key that has a value;
	 * private position follows, then the map, but only when both lat and lng are set.
	 */
	private void populateWithExistingData() {
		ZenreTiaStructure catchStructure = ZenreTiaStructures.getInstance().getCatchStructure();
		for (StructureHeader header : catchStructure.getHeaders().values()) {
			for (StructureData data : header.getData().values()) {
				if (mMomentModel.get(data.getKey()) != null) {
					mGridView.selectedValue(data.getKey(), mMomentModel);
				}
			}
		}
		if(mMomentModel.get(KEY_PRIVATE_MOMENT_POSITION) != null) mGridView.selectedValue(KEY_PRIVATE_MOMENT_POSITION, mMomentModel);
		if (mMomentModel.get("mfmLat") != null && mMomentModel.get("mfmLng") != null)
			mGridView.selectedValue("mfmMap", mMomentModel);
	}

	@Override
	protected void addPhoto(PhotoModel photo) {
		mMomentModel.addPhoto(photo);
		mGridView.addPhoto(photo.getThumbnail());

		// EXIF data is read only when the photo count becomes 1, so the first photo fills in
		// metadata; removing it and adding another reads again.
		if (mMomentModel.getPhotos().length == 1) {
			ExifHelper.extractExifData(photo, getApplicationContext(), mMomentModel);
		}
	}

	@Override protected boolean canTakeMorePhotos() {
		return mMomentModel.getPhotos().length < MAX_NUMBER_OF_PHOTOS;
	}

	@Override
	protected ZenreTiaStructure getStructure() {
		return ZenreTiaStructures.getInstance().getMomentStructure();
	}

	@Override
	protected Object getValue(String key) {
		return mMomentModel.get(key);
	}

	@Override
	protected void setValue(String key, Object value) {
		mMomentModel.set(key, value);
	}

	@Override
	public void selectedValue(String key, Object value) {
		// The value argument is unused; the grid reads the current value from the model. The null
		// checks cover callbacks that arrive after onDestroy.
		if (mGridView != null) mGridView.selectedValue(key, mMomentModel);
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void startRequestingLocation() {
		if (mMomentModel != null) mMomentModel.requestLocation();
	}

	private void uploadMoment() {
		mMomentModel.uploadData(this, new LogActionCallback() {
			@Override
			public void success() {
				Log.w(TAG, "Upload successful");

				Intent intent = new Intent(LocalBroadcastActions.AddMoment.toString());
				Integer fishingWaterId = getFishingWaterId();
				// A picked water with an id wins. Otherwise a trip water id above 0 is used; an id
				// of 0 means the trip water had no id.
				if(isAskForFishingWater && mSelectedFishingWater != null && mSelectedFishingWater.getId() != null )
					intent.putExtra("fishingWaterId", mSelectedFishingWater.getId());
				else if(fishingWaterId != null && fishingWaterId > 0) intent.putExtra("fishingWaterId", fishingWaterId);
				LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(intent);

				// RESULT_OK and finish happen only on success; on errors the activity stays open
				// and shows them.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void errors(String[] errors) {
				Log.w(TAG, "Error with upload: " + Arrays.toString(errors));
				ErrorsHelper.showErrors(AddMomentActivity.this, errors);
			}
		});
	}

	/**
	 * Returns null when no trip is active or the trip has no water map, and 0 when the parsed
	 * water has no id. For example, a trip water with id 12 returns 12, which the broadcast then
	 * carries.
	 */
	private Integer getFishingWaterId() {
		if (!ZenreTiaApplication.getApp().isFishingTripActive()) {
			return null;
		}
		Object fishingWaterObject = ZenreTiaApplication.getApp().getFishingTrip().get("fishingwater");
		@SuppressWarnings("unchecked") HashMap<String, Object> hashMapFishingWater = (HashMap<String, Object>) fishingWaterObject;
		if (hashMapFishingWater == null) return null;
		FishingWaterModel fishingWaterModel = FishingWaterModel.parse(hashMapFishingWater);
		Integer id = fishingWaterModel.getId();
		return id != null ? id : 0;
	}
}
