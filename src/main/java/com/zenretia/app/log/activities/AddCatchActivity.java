/*
 * Lets the user log a catch on a list screen: a grid of main fields, then grouped "advanced" and
 * "weather" rows, all reading and writing one catch model that this activity listens to. onCreate
 * decides whether an active fishing trip or a fishing water passed in the intent owns the catch.
 * save either finishes at once or first asks the user for a water through another activity.
 * Finishing may run two asynchronous lookups in a chain, personal best and then king of the water,
 * which fill a preview model before a preview screen opens. Only after that screen returns OK is
 * the catch uploaded, a local AddCatch broadcast sent and the activity closed.
 */
package com.zenretia.app.log.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CompoundButton;

import com.commonsware.cwac.merge.MergeAdapter;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.ErrorsHelper;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.models.PositionModel;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureHeader;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.base.views.GroupedListDividerView;
import com.zenretia.app.base.views.GroupedTableHeaderView;
import com.zenretia.app.log.adapters.AddCatchAdapter;
import com.zenretia.app.log.helpers.ExifHelper;
import com.zenretia.app.log.interfaces.LogActionCallback;
import com.zenretia.app.log.interfaces.ModelListener;
import com.zenretia.app.log.interfaces.RemovePhotoListener;
import com.zenretia.app.log.models.AbstractCatchModel;
import com.zenretia.app.log.models.CatchModel;
import com.zenretia.app.log.models.CatchPreviewModel;
import com.zenretia.app.log.models.FishingWaterModel;
import com.zenretia.app.log.views.AddCatchGridView;
import com.zenretia.app.login.models.Connector;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ModelListener so that changes to the catch model come back through selectedValue and
 * refresh the grid and the list.
 */
public class AddCatchActivity extends AbstractLogActivity implements ModelListener {

    /**
     * Keys for the intent extras; the water id key is also used as the model key when onCreate
     * stores that id in the catch.
     */
    private static final String INTENT_FISHING_WATER_ID = "fishing_water_id";
    private static final String INTENT_FISHING_WATER_NAME = "fishing_water_name";

    private static final String TAG = AddCatchActivity.class.getSimpleName();

    /**
     * Checked by canTakeMorePhotos: once three photos are attached, the base activity is told that
     * no more can be taken.
     */
    private static final int MAX_NUMBER_OF_PHOTOS = 3;
    protected AddCatchGridView mGridView;
    private MergeAdapter mAdapter;
    private AddCatchAdapter mAdvancedAdapter;
    private AddCatchAdapter mWeatherAdapter;
    protected AbstractCatchModel mCatchModel;
    protected CatchPreviewModel mCatchPreviewModel;

    /**
     * Model keys shown as rows of each section, in this order; each array goes to its own
     * AddCatchAdapter, and both adapters share the same catch model.
     */
    private static final String[] advancedKeys = {"mfmTime", "mfmDate", "mfmCatchDepth", "mfmBottomDepth", "mfmWaterType", "mfmTransparency", "mfmBaitSpeed"};
    private static final String[] weatherKeys = {"mfmWeather", "mfmAirTemp", "mfmWaterTemp", "mfmWindSpeed", "mfmWindDirection", "mfmAirPressure", "mfmAirHumidity", "mfmWaveHeight", "mfmTide"};

    /**
     * True only when a trip is active and the intent carried no positive water id; it picks the
     * kind of catch model and lets save skip the water picker.
     */
    private boolean mIsFishingTripActive;
    private int mFishingWaterId;
    private String mFishingWaterName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mIsFishingTripActive = (ZenreTiaApplication.getApp()).isFishingTripActive();
        // A positive water id from the intent overrides an active trip, so the catch goes to that
        // water. This must happen before createCatchModel, which reads the flag.
        mFishingWaterId = getIntent().getIntExtra(INTENT_FISHING_WATER_ID, 0);
        if (mFishingWaterId > 0) {
            mIsFishingTripActive = false;
        }
        // The model must exist before the adapters, the listeners and setValue below, since all of
        // them use mCatchModel.
        createCatchModel();
        mCatchPreviewModel = new CatchPreviewModel();

        if (mFishingWaterId > 0) {
            setValue(INTENT_FISHING_WATER_ID, mFishingWaterId);
        }

        mFishingWaterName = getIntent().getStringExtra(INTENT_FISHING_WATER_NAME);

        mAdapter = new MergeAdapter();

        mGridView = new AddCatchGridView(this);
        mGridView.setOnSelectListener(this);
        mAdvancedAdapter = new AddCatchAdapter(mCatchModel, advancedKeys);
        mWeatherAdapter = new AddCatchAdapter(mCatchModel, weatherKeys);

        // The order of these addView and addAdapter calls is the order on screen: grid, advanced
        // header and rows, divider, weather header and rows, divider.
        mAdapter.addView(mGridView);
        GroupedTableHeaderView advancedHeader = new GroupedTableHeaderView(this);
        advancedHeader.setText(R.string.zenretia_advanced);
        mAdapter.addView(advancedHeader);
        mAdapter.addAdapter(mAdvancedAdapter);

        mAdapter.addView(new GroupedListDividerView(this));

        GroupedTableHeaderView weatherHeader = new GroupedTableHeaderView(this);
        weatherHeader.setText(R.string.zenretia_weather);
        mAdapter.addView(weatherHeader);
        mAdapter.addAdapter(mWeatherAdapter);

        mAdapter.addView(new GroupedListDividerView(this));

        getListView().setAdapter(mAdapter);
        // The list's own dividers are turned off because explicit divider views were added between
        // the sections.
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        getListView().setBackgroundColor(getResources().getColor(R.color.zenretia_gray_background_color));

        mGridView.setOnCatchAndRelaseChangedListener(new CompoundButton.OnCheckedChangeListener () {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as 1 or 0 rather than as a boolean, and likewise for privatePosition
                // below.
                mCatchModel.set("mfmCnr", (isChecked ? 1 : 0));
            }
        });

        mGridView.setRemovePhotoListener(new RemovePhotoListener() {

            @Override
            public void removePhoto(int photoNumber) {
                // The same index goes to the model and to the grid so that their photo lists stay
                // aligned.
                mCatchModel.removePhoto(photoNumber);
                mGridView.removePhoto(photoNumber);
            }
        });

        mGridView.setOnPrivatePositionCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCatchModel.set("privatePosition", (isChecked ? 1 : 0));
            }
        });

        // The title gets the water name suffix only when the activity was opened for a given
        // water.
        if (mFishingWaterId > 0)
            getSupportActionBar().setTitle(getString(R.string.zenretia_add_catch) + " - " + mFishingWaterName);
        else
            getSupportActionBar().setTitle(getString(R.string.zenretia_add_catch));

        // Fills the grid from values the model already holds. The photo mode picker opens only on
        // first creation, so a restored activity does not show it again.
        populateWithExistingData();
        if(savedInstanceState == null){
            showPhotoModePicker();
        }
    }

    @Override
    public void save()
    {
        // A trip or a given water already tells where the catch was made. Otherwise the user picks
        // a water near the catch's mfmMap position, and the answer comes back in onActivityResult
        // under request code 1339.
        if (mIsFishingTripActive)
            finishCatchLog();
        else if (mFishingWaterId > 0)
            finishCatchLog();
        else {
            PositionModel position = (PositionModel) mCatchModel.get("mfmMap");
            Intent intent = FishingWaterActivity.fishingWaterOnlyWaterIntent(getApplicationContext(), position);
            startActivityForResult(intent, 1339);
        }
    }

    private void uploadData()
    {
        uploadData(null);
    }

    /**
     * A null argument means the activity's own catch model is uploaded.
     */
    private void uploadData(AbstractCatchModel catchModel) {
        (catchModel == null ? mCatchModel : catchModel).uploadData(this, new LogActionCallback() {

            @Override
            public void success()
            {
                Log.w(TAG, "Upload successful");
                Intent intent = new Intent(LocalBroadcastActions.AddCatch.toString());
                // The tripId and fishingWaterId extras tell receivers which trip or water gained a
                // catch; fishingWaterId is left out when it is null or 0.
                if (mIsFishingTripActive)
                    intent.putExtra("tripId", (ZenreTiaApplication.getApp()).getFishingTrip().getFishingTripId().intValue());
                Integer fishingWaterId = getFishingWaterId();
                if (fishingWaterId != null && fishingWaterId > 0)
                    intent.putExtra("fishingWaterId", fishingWaterId);
                LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(intent);
                // The activity returns RESULT_OK and closes only on success. On errors it stays
                // open and shows the messages, so the user can change the catch and save again.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void errors(String[] errors)
            {
                Log.w(TAG, "Error with upload: " + Arrays.toString(errors));
                ErrorsHelper.showErrors(AddCatchActivity.this, errors);
            }
        });
    }

    protected void createCatchModel()
    {
        // The catch is bound to the current trip when a trip is active.
        if (mIsFishingTripActive)
            mCatchModel = new CatchModel((ZenreTiaApplication.getApp()).getFishingTrip());
        else
            mCatchModel = new CatchModel();
        mCatchModel.addListener(this);
    }

    protected void finishCatchLog() {
        // When a preview is due, the upload waits until the preview screen returns OK; otherwise
        // it starts now.
        if (shouldShowCatchPreview())
            checkIfPersonalBest();
        else
            uploadData();
    }

    /**
     * A preview needs a non-zero fish id, a weight and at least one photo; a catch with fish id 5
     * and a weight but no photos is uploaded at once.
     */
    protected boolean shouldShowCatchPreview() {
        Integer fishId = mCatchModel.getFishId();
        boolean res =  fishId != null &&
                fishId != 0 &&
                mCatchModel.get("mfmWeight") != null &&
                mCatchModel.getPhotos().length > 0;
        Log.d(TAG, "should show: " + res);
        return res;
    }

    /**
     * Runs asynchronously, and both success and failure go on to checkIfKing, so a failed lookup
     * just leaves the personal-best flag unset.
     */
    private void checkIfPersonalBest() {
        Connector conn = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] params = new Object[]{conn.getUsername(), conn.getPassword(), mCatchModel.getFishId()};
        conn.execAsyncMethod("dolphin.getPersonalBest", params, new Connector.Callback()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void callFinished(Object result)
            {
                Log.d(TAG, "PB fetched: " + result.toString());
                Map<String, Object> res = (Map<String, Object>) result;
                Integer pbId = (Integer) res.get("id");
                Double pbWeight = (Double) res.get("weight");
                Double catchWeight = (Double) mCatchModel.get("mfmWeight");
                if (pbWeight != null && catchWeight != null) {
                    // The comparison is strict, so a catch that equals the stored best is not a
                    // new one. If either weight is missing, the flag is left untouched.
                    mCatchPreviewModel.setPB(catchWeight > pbWeight);
                }
                checkIfKing();
            }

            @Override
            public void callFailed(Exception exception)
            {
                checkIfKing();
            }
        }, this, true);
    }

    /**
     * Order of lookup: the intent's water id when positive, then the active trip's fishingwater
     * map, then the catch model's map. Returns null when no map is found and 0 when the map parses
     * without an id.
     */
    private Integer getFishingWaterId() {
        Integer id;
        if (mFishingWaterId > 0)
        {
            id = mFishingWaterId;
        }
        else
        {
            id = null;
            // These casts assume the stored fishingwater value is a HashMap of field names to
            // values.
            @SuppressWarnings("unchecked")
            HashMap<String, Object> waterMap = null;
            if ((ZenreTiaApplication.getApp()).isFishingTripActive()) {
                waterMap = (HashMap<String, Object>) (ZenreTiaApplication.getApp()).getFishingTrip().get("fishingwater");
            } else if (mCatchModel != null) {
                waterMap = (HashMap<String, Object>) mCatchModel.get("fishingwater");
            }
            if (waterMap != null) {
                id = FishingWaterModel.parse(waterMap).getId();
                if (id == null) {
                    id = 0;
                }
            }
        }
        return id;
    }

    /**
     * Three outcomes: with no water id or no photos, the preview opens without a lookup; with
     * water id 0, the catch is marked king directly; otherwise a remote lookup runs, and both its
     * success and its failure end in showCatchPreview.
     */
    private void checkIfKing() {
        Connector conn = ZenreTiaApplication.getApp().tryGetConnector();
        Integer waterId = getFishingWaterId();
        if (waterId == null || (mCatchModel.getPhotos().length == 0)) {
            showCatchPreview();
        } else {
            if (waterId == 0) {
                mCatchPreviewModel.setKing(true);
                showCatchPreview();
            } else {
                Object[] params = new Object[]{conn.getUsername(), conn.getPassword(), mCatchModel.getFishId(), waterId};
                conn.execAsyncMethod("dolphin.getKingOfTheWater", params, new Connector.Callback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void callFinished(Object result) {
                        Log.d(TAG, "PB fetched: " + result.toString());
                        Map<String, Object> res = (Map<String, Object>) result;
                        Integer kingId = (Integer) res.get("id");
                        Double kingWeight = (Double) res.get("weight");
                        Double catchWeight = (Double) mCatchModel.get("mfmWeight");

                        if (kingWeight != null && catchWeight != null)
                            mCatchPreviewModel.setKing(catchWeight > kingWeight);

                        showCatchPreview();
                    }

                    @Override
                    public void callFailed(Exception exception) {
                        showCatchPreview();
                    }
                }, this, true);
            }
        }
    }

    private void showCatchPreview() {
        // The preview's answer comes back in onActivityResult under request code 9182.
        startActivityForResult(CatchPreviewActivity.catchPreviewIntent
                (this, mCatchModel, mCatchPreviewModel, mFishingWaterName), 9182);
    }

    @Override
    protected void onDestroy()
    {
        // The listener is removed and location requests stop before the model reference is
        // dropped. selectedValue and startRequestingLocation check these fields for null, so later
        // calls into them do nothing.
        mCatchModel.removeListener(this);
        mCatchModel.stopRequestingLocation();
        mGridView = null;
        mAdapter = null;
        mAdvancedAdapter = null;
        mWeatherAdapter = null;
        mCatchModel = null;
        super.onDestroy();
    }

    private void populateWithExistingData()
    {
        // For every structure header, refreshes each grid cell whose key already has a value in
        // the model.
        for (StructureHeader header : ZenreTiaStructures.getInstance().getCatchStructure().getOrderedHeaders())
        {
            for(StructureData data : header.getData().values())
            {
                if (mCatchModel.get(data.getKey()) != null)
                    mGridView.selectedValue(data.getKey(), mCatchModel);
            }
        }

        if (mCatchModel.get("privatePosition") != null)
            mGridView.selectedValue("privatePosition", mCatchModel);

        // The map cell is refreshed only when both latitude and longitude are set.
        if (mCatchModel.get("mfmLat") != null && mCatchModel.get("mfmLng") != null)
            mGridView.selectedValue("mfmMap", mCatchModel);

    }

    @Override
    protected void addPhoto(PhotoModel photo)
    {
        // EXIF data is read only when this photo makes the count exactly 1, so a second or third
        // photo does not overwrite values taken from the first.
        mCatchModel.addPhoto(photo);
        mGridView.addPhoto(photo.getThumbnail());
        if (mCatchModel.getPhotos().length == 1)
            ExifHelper.extractExifData(photo, getApplicationContext(), mCatchModel);
    }

    @Override
    protected boolean canTakeMorePhotos()
    {
        return mCatchModel.getPhotos().length < MAX_NUMBER_OF_PHOTOS;
    }

    @Override
    protected ZenreTiaStructure getStructure()
    {
        return ZenreTiaStructures.getInstance().getCatchStructure();
    }

    @Override
    protected Object getValue(String key)
    {
        return mCatchModel.get(key);
    }

    @Override
    protected void setValue(String key, Object value)
    {
        mCatchModel.set(key, value);
    }

    /**
     * Called by the model through ModelListener. The value argument is not used, because the grid
     * reads the current value from the model itself.
     */
    @Override
    public void selectedValue(String key, Object value)
    {
        if (mGridView != null)
        {
            mGridView.selectedValue(key, mCatchModel);
        }
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void startRequestingLocation()
    {
        if (mCatchModel != null)
            mCatchModel.requestLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Water picker result: code 2 carries the chosen water, whose map is stored under
        // "fishingwater" before finishing; code 3 finishes without a water; any other code leaves
        // the activity open.
        if (requestCode == 1339) {
            if (resultCode == 2) {
                FishingWaterModel water = (FishingWaterModel) data.getSerializableExtra("fishingWaterModel");
                Log.d(TAG, water.getName());
                setValue("fishingwater", water.getMap());
                finishCatchLog();
            } else if (resultCode == 3) {
                finishCatchLog();
            }
        } else if (requestCode == 9182) {
            // If the preview is cancelled, nothing is uploaded. On OK, its sharing choice is
            // stored in the model, 0 when the extra is absent, and then the upload starts.
            if (resultCode == RESULT_OK) {
                int facebookPushValue = data.getIntExtra("facebookPushValue", 0);
                mCatchModel.set("FacebookPush", facebookPushValue);
                uploadData();
            }
        } else {
            // Every other request goes to the base class with an event prefix for adding a catch.
            // An empty Intent is made first so that the extra can be attached when no data came
            // back.
            if (data == null)
                data = new Intent();
            data.putExtra("event_prefix", AnalyticsEvents.AddCatch.toString());
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    public static Intent addCatchIntent(Context context)
    {
        return new Intent(context, AddCatchActivity.class);
    }

    /**
     * The analytics event is tracked each time this intent is built, whether or not the activity
     * is started.
     */
    public static Intent addCatchWithFishingWaterIntent(Context context, int fishingWaterId, String fishingWaterName)
    {
        Intent intent = new Intent(context, AddCatchActivity.class);
        intent.putExtra(INTENT_FISHING_WATER_ID, fishingWaterId);
        intent.putExtra(INTENT_FISHING_WATER_NAME, fishingWaterName);
        AnalyticsHelper.track(AnalyticsEvents.AddCatchFromFishingwater.toString());
        return intent;
    }
}
