/*
 * Shows the result screen for a just-logged catch. onCreate requires both a catch model and a
 * preview model extra and finishes at once without them. Otherwise it fills in the fish name,
 * formatted weight, description and photo slider, then the personal-best and king badges. The
 * result defaults to RESULT_CANCELED. The share button requests Facebook push and finishes with
 * RESULT_OK carrying 1 or 0. The cancel menu item also finishes with RESULT_OK, carrying
 * RESULT_CANCELED (0) as the push value.
 */
package com.zenretia.app.log.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.zenretia.app.base.helpers.FacebookHelper;
import com.zenretia.app.base.helpers.ImageHelper;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.interfaces.OnFacebookPushChangedListener;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureRangeData;
import com.zenretia.app.base.models.structure.StructureRangeDataUnits;
import com.zenretia.app.base.views.PhotosSliderView;
import com.zenretia.app.log.models.AbstractCatchModel;
import com.zenretia.app.log.models.CatchPreviewModel;
import com.zenretia.app.log.models.ExistingPhotoModel;
import com.zenretia.app.log.models.FishingWaterModel;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;

public class CatchPreviewActivity extends ZenreTiaActivity implements View.OnClickListener {
	public static final int ACTIVITY_REQUEST_SHOW_CATCH_PREVIEW = 9182;
	
	private static final String INTENT_CATCH_PREVIEW_MODEL = "intentCatchDetailsModel";
	public static final String INTENT_CATCH_MODEL = "intentCatchModel";
    private static final String INTENT_FISHING_WATER_NAME = "fishingWaterName";
	
	protected static final String TAG = CatchPreviewActivity.class.getSimpleName();
	/**
	 * Result extra key; it holds 1 or 0 after share, or RESULT_CANCELED's value after the cancel
	 * menu item.
	 */
	public static final String ACTIVITY_RESULT_FACEBOOK_PUSHVAULE = "facebookPushValue";
	
	private LinearLayout mShare;
	
	private TextView mTitle;
	private TextView mSubTitle;
	private ImageView mImage;
	private PhotosSliderView mImages;
	private TextView mFishTitle;
	private TextView mFishWeight;
	private TextView mCatchText;	
	
	private ImageView mKingBadge;
	private ImageView mPersonalBestBadge;
	
	private CatchPreviewModel mCatchPreviewModel;
	private AbstractCatchModel mCatchModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup view
		setContentView(R.layout.zenretia_log_catch_details_activity);
		
		//Make sure that the result code if no selection has been made is canceled
		setResult(RESULT_CANCELED);
		
		mTitle = (TextView) findViewById(R.id.zenretia_catchdetail_title); 
		mSubTitle = (TextView) findViewById(R.id.zenretia_catchdetail_subtitle);
		mImage = (ImageView) findViewById(R.id.zenretia_catchdetail_image);
		mImages = (PhotosSliderView) findViewById(R.id.zenretia_catchdetail_image_slider);
		mFishTitle = (TextView) findViewById(R.id.zenretia_catchdetail_fishtitle);
		mFishWeight = (TextView) findViewById(R.id.zenretia_catchdetail_fishweight);
		mCatchText = (TextView) findViewById(R.id.zenretia_catchdetail_catch_text);
		mKingBadge = (ImageView) findViewById(R.id.zenretia_catchdetail_king);
		mPersonalBestBadge = (ImageView) findViewById(R.id.zenretia_catchdetail_personal_best);
		mShare = (LinearLayout) findViewById(R.id.zenretia_catchdetail_share);
		
		// Both extras are needed because the badges read the preview model and every field reads
		// the catch model.
		if(getIntent().hasExtra(INTENT_CATCH_MODEL) && getIntent().hasExtra(INTENT_CATCH_PREVIEW_MODEL)) {
			mCatchModel = (AbstractCatchModel) getIntent().getSerializableExtra(INTENT_CATCH_MODEL);
			mCatchPreviewModel = (CatchPreviewModel) getIntent().getSerializableExtra(INTENT_CATCH_PREVIEW_MODEL);

			mFishTitle.setText(mCatchModel.getFishName());
			mFishWeight.setText(getWeightText());
			String text = (String)mCatchModel.get("description");
			
			if(text != null) {
				mCatchText.setText(text);
			}
			else {
				mCatchText.setVisibility(View.GONE);
			}
			
			setTitle(R.string.zenretia_nice_catch);
			// Title, subtitle and header image start hidden; initPersonalBest and initKing show
			// the title lines again when a badge applies.
			mTitle.setVisibility(View.GONE);
			mSubTitle.setVisibility(View.GONE);
			mImage.setVisibility(View.GONE);
			mShare.setOnClickListener(this);
			
			initImageSlider();
			initPersonalBest();
			// initKing runs last, so for a catch that is both king and personal best the king text
			// replaces the personal-best title while both badges stay visible.
			initKing();
		}
		else {
			finish();
		}
	}

    private void initPersonalBest() {
        if (mCatchPreviewModel.isPB()) {
            mPersonalBestBadge.setVisibility(View.VISIBLE);
            setTitle(R.string.zenretia_congratulations);
            mTitle.setText(R.string.zenretia_new_pb);
            mTitle.setVisibility(View.VISIBLE);
        }
        else {
            mPersonalBestBadge.setVisibility(View.GONE);
        }
    }
	
	private void initKing() {
		if(mCatchPreviewModel.isKing()) {
			mKingBadge.setVisibility(View.VISIBLE);
			
			String kingTitleText = getResources().getString(R.string.zenretia_king_of_the) + " " + mCatchModel.getFishName();
			mTitle.setText(kingTitleText);
			
			String kingSubTitleText = getResources().getString(R.string.zenretia_in) + " " + getFishingWaterName();
			mSubTitle.setText(kingSubTitleText);
			
			mTitle.setVisibility(View.VISIBLE);
			mSubTitle.setVisibility(View.VISIBLE);
			
			setTitle(R.string.zenretia_congratulations);
		}
		else {
			mKingBadge.setVisibility(View.GONE);
		}
	}

    /**
     * The name comes from the active trip's water map, otherwise from the catch's "fishingwater"
     * map, otherwise from the optional intent extra, which can be null.
     */
    private String getFishingWaterName() {
        HashMap<String, Object> fishingWaterMap = null;
        if (ZenreTiaApplication.getApp().isFishingTripActive()) {
            Object fishingWaterObj = ZenreTiaApplication.getApp().getFishingTrip().get("fishingwater");
            @SuppressWarnings("unchecked")
            HashMap<String, Object> fishingWaterHashMap = (HashMap<String, Object>) fishingWaterObj;
            fishingWaterMap = fishingWaterHashMap;
        } else {
            fishingWaterMap = (HashMap<String, Object>) mCatchModel.get("fishingwater");
        }

        String name;
        if (fishingWaterMap != null) {
            name = FishingWaterModel.parse(fishingWaterMap).getName();
        } else {
            name = getIntent().getStringExtra(INTENT_FISHING_WATER_NAME);
        }
        return name;
    }
	
	private void initImageSlider() {
		Object[] mPhotosObject = mCatchModel.getPhotos();
		
		//If the first object is a ExistingPhotoModel handle that we assume that all the objects are.
		if(mPhotosObject.length > 0 && mPhotosObject[0] instanceof ExistingPhotoModel) {
			Log.d(TAG, "Exising PhotoModel");
			
			// Existing photos are shown by URL built from each photo's hash, not by loading
			// bitmaps here.
			ExistingPhotoModel[] existingPhotoModels = new ExistingPhotoModel[mPhotosObject.length];
			String[] urls = new String[mPhotosObject.length];			
			
			for(int i = 0; i < mPhotosObject.length; ++i) {
				existingPhotoModels[i] = (ExistingPhotoModel) mPhotosObject[i]; 
				urls[i] = UrlHelper.getCatchImageUrl(existingPhotoModels[i].getHash());
			}
			
			mImages.setPhotos(urls);
		}
		//Regular PhotoModel handling
		else
		{
			PhotoModel[] photoModels = new PhotoModel[mPhotosObject.length];
			Log.d(TAG, mImages.getMeasuredWidth() + " " + mImages.getMeasuredHeight());
			
			// New photos are decoded to at most the screen size and stored as their thumbnail. An
			// IOException leaves that photo's thumbnail unchanged and the loop continues.
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;
			
			Log.d(TAG, width + " " + height);
			
			for(int i = 0; i < mPhotosObject.length; ++i) {
				photoModels[i] = (PhotoModel) mPhotosObject[i];
				
				try {
					Bitmap bitmap = ImageHelper.loadPictureFromPhotoModel(photoModels[i], this, width, height);
					photoModels[i].setThumbnail(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			mImages.setPhotos(photoModels);
		}
	}

	/**
	 * For pound weights the value is split into whole pounds and sixteenths. For example, 2.3
	 * gives 2 pounds, and 0.3 / 0.0625 = 4.8 truncates to 4, so the text is "2 lb 4 oz". A value
	 * of 0.5 gives "8 oz", because zero pounds are omitted.
	 */
	private String getWeightText() {
		Object valueObj = mCatchModel.get("mfmWeight");
		StructureData structureData = ZenreTiaStructures.getInstance().getCatchStructure().getData("mfmWeight");
		StructureRangeData rangeStructureData = (StructureRangeData) structureData;
		StructureRangeDataUnits rangeDataUnits = rangeStructureData.getUnits();

		double value = Double.parseDouble(valueObj.toString());
		String text;
		if (isOunceWeight(rangeStructureData)) {
			int poundsInt = (int)(value);
			int oziesInt = (int)(Math.abs(value - poundsInt) / (1.0/16));
			text = "";
			if (poundsInt > 0) {
				text += poundsInt + " " + rangeDataUnits.getMajorUnit() + " ";
			}

			text += oziesInt + " oz";
		} else {
			// Default-locale format with at most the structure's fraction digits, e.g. 1234.5
			// shows "1,234.5" in a US locale.
			NumberFormat f = NumberFormat.getInstance();
			f.setMaximumFractionDigits(rangeDataUnits.getDecimalPrecision());
			String valueString = f.format(value);
			text = valueString + " " + rangeDataUnits.getUnit();
		}

		return text;
	}

	/**
	 * Always finishes with RESULT_OK; only the push value in the data varies.
	 */
	public void setResultAndFinish(int facebookPushValue) {
		Intent data = new Intent();
		data.putExtra(ACTIVITY_RESULT_FACEBOOK_PUSHVAULE, facebookPushValue);
		
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.catchdetails_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = false;

		// Handle item selection
		switch (item.getItemId()) {

			case R.id.zenretia_menu_cancel:
				setResultAndFinish(RESULT_CANCELED);
				ret = true;
				break;

			default:
				ret = super.onOptionsItemSelected(item);
		}

		return ret;

	}
	
	@Override
	protected void onDestroy() {
		mImages = null;
		mCatchModel = null;
		
		super.onDestroy();
	}
	
	/**
	 * Pounds and ounces are used only when the key is mfmWeight and the major unit is "lb",
	 * ignoring case.
	 */
	private static boolean isOunceWeight(StructureRangeData data) {
		return data.getKey().equalsIgnoreCase("mfmWeight") &&
				data.getUnits().getMajorUnit().equalsIgnoreCase("lb");
	}
	
	public static Intent catchPreviewIntent(Context context, AbstractCatchModel catchModel, CatchPreviewModel catchPreviewModel) {
		Intent intent = new Intent(context, CatchPreviewActivity.class);
		intent.putExtra(CatchPreviewActivity.INTENT_CATCH_MODEL, catchModel);
		intent.putExtra(CatchPreviewActivity.INTENT_CATCH_PREVIEW_MODEL, catchPreviewModel);
		return intent;
	}

    /**
     * The name extra is added only when non-null; getFishingWaterName falls back to it when no
     * water map is found.
     */
    public static Intent catchPreviewIntent(Context context, AbstractCatchModel catchModel, CatchPreviewModel catchPreviewModel, String fishingWaterName) {
        Intent intent = catchPreviewIntent(context, catchModel, catchPreviewModel);
        if (fishingWaterName != null) intent.putExtra(INTENT_FISHING_WATER_NAME, fishingWaterName);
        return intent;
    }

	@Override
	public void onClick(View v) {
		// runOnUiThread moves setResultAndFinish onto the UI thread, whichever thread the listener
		// reports on.
		FacebookHelper.requestFacebookPush(this, new OnFacebookPushChangedListener() {
			@Override
			public void success() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setResultAndFinish(1);	
					}
				});
			}

			@Override
			public void failed() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setResultAndFinish(0);
					}
				});
			}
		});
	}
	
}
