/*
 * Builds a form for adding a new fishing water, with rows for name and water type and a map row
 * for its position, and shows it only after a first location fix. onViewCreated shows a progress
 * dialog and registers for location updates. receivedNewLocation stores the fix through set,
 * builds the merged adapter, installs it and stops listening. Each row click opens PickerActivity
 * for that row's key, and the picker's result comes back through onActivityResult into set. The
 * adapters read and write the shared FishingWaterModel through the string-keyed get and set. save
 * hands the water on only when name, water type and both coordinates are present.
 */
package com.zenretia.app.log.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.zenretia.app.R;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.models.PositionModel;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.views.GroupedListDividerView;
import com.zenretia.app.location.LocationUpdatesManager;
import com.zenretia.app.location.interfaces.LocationUpdate;
import com.zenretia.app.log.activities.FishingWaterActivity;
import com.zenretia.app.log.adapters.AddFishingWaterAdapter;
import com.zenretia.app.log.adapters.AddFishingWaterMapAdapter;
import com.zenretia.app.log.interfaces.ModelListener;
import com.zenretia.app.log.models.FishingWaterModel;
import com.zenretia.app.pickers.activities.PickerActivity;
import com.zenretia.app.pickers.interfaces.PickerInterface;

import java.io.Serializable;
import java.util.HashMap;

import org.holoeverywhere.app.ProgressDialog;

public class FishingWaterAddNewFragment extends ZenreTiaListFragment implements PickerInterface, LocationUpdate {

    /**
     * Request code that lets onActivityResult recognise results coming back from PickerActivity.
     */
    private static final int REQUEST_CODE_ADD_FISHING_WATER_PICKER = 10;
    /**
     * LOCATION_KEY reads and writes the water's name, not its coordinates; MAP_KEY holds the
     * coordinates. All three keys are compared case-insensitively in get and set.
     */
    private static final String LOCATION_KEY = "Location";
    private static final String MAP_KEY = "mfmMap";
    private static final String WATER_TYPE_KEY = "mfmWaterType";
    private static final String ARG_ONLY_WATER = "only_water";

    private FishingWaterModel mFishingWater;
    private final static String[] valueKeys = {LOCATION_KEY, WATER_TYPE_KEY};
    private final static String[] mapKeys = {MAP_KEY};
    /**
     * Stays null until the first location fix, and onResume and set use that null to tell whether
     * the form exists yet.
     */
    private MergeAdapter mAdapters;
    private AddFishingWaterMapAdapter mMapAdapter;
    private AddFishingWaterAdapter mValuesAdapter;
    private LocationUpdatesManager mLocationManager;
    private ProgressDialog mProgressDialog;

    private boolean mOnlyWater;

    public FishingWaterAddNewFragment() {
    }

    public static FishingWaterAddNewFragment newInstance() {
        return newOnlyWaterInstance(false);
    }

    /**
     * Arguments are attached only when onlyWater is true; otherwise getArguments() stays null and
     * onCreate leaves mOnlyWater at false.
     */
    public static FishingWaterAddNewFragment newOnlyWaterInstance(boolean onlyWater) {
        Log.d("TAG", "newOnlyWaterInstance: "+onlyWater);
        FishingWaterAddNewFragment fragment = new FishingWaterAddNewFragment();
        if (onlyWater) {
            Bundle b = new Bundle();
            b.putBoolean(ARG_ONLY_WATER, onlyWater);
            fragment.setArguments(b);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model starts from an empty map, so every getter used by save and get returns null
        // until set fills it.
        mFishingWater = new FishingWaterModel(new HashMap<String, Object>());
        mMapAdapter = new AddFishingWaterMapAdapter(this, mapKeys);
        mValuesAdapter = new AddFishingWaterAdapter(this, valueKeys);

        if (getArguments() != null) {
            mOnlyWater = getArguments().getBoolean(ARG_ONLY_WATER, false);
            Log.d("TAG", ""+mOnlyWater);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The last argument makes the dialog cancelable, so the user can dismiss it before any fix
        // arrives.
        mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.zenretia_loading), true, true);
        mProgressDialog.show();

        mLocationManager = new LocationUpdatesManager(getActivity(), 1000);
        mLocationManager.addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers only while the form has not been built; once receivedNewLocation has run,
        // later fixes are not wanted.
        if (mAdapters == null && mLocationManager != null) {
            mLocationManager.removeListener(this);
            mLocationManager.addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mLocationManager.removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mLocationManager.removeListener(this);
    }

    public void save () {
        // An empty name fails just like a missing one: for example, "" has length 0, so nothing
        // happens.
        boolean nameExists = mFishingWater.getName()!=null && mFishingWater.getName().length()>0;
        boolean waterTypeSet = mFishingWater.getWaterType()!=null;
        boolean locationExists = mFishingWater.getLatitude()!=null
                && mFishingWater.getLongitude()!=null;

        if (nameExists && waterTypeSet && locationExists) {
            // In only-water mode the water goes back to the caller with result code 4 and the
            // activity closes. Otherwise the activity, not this fragment, starts the
            // selected-water screen with request code 1339, so that result goes to the activity.
            if (mOnlyWater) {
                Intent data = FishingWaterActivity.fishingWaterSelectedIntent(getActivity(), mFishingWater);
                getActivity().setResult(4, data);
                getActivity().finish();
            } else {
                getActivity().startActivityForResult(FishingWaterActivity.fishingWaterSelectedIntent(getActivity(), mFishingWater), 1339);
            }
        }
    }

    @Override
    public Object get(String key) {
        // MAP_KEY yields a position only when both coordinates are set; with either missing it
        // falls through to null.
        if (key.equalsIgnoreCase(MAP_KEY)) {
            Double latitude = mFishingWater.getLatitude();
            Double longitude = mFishingWater.getLongitude();

            if (latitude!=null && longitude!=null) {
                return new PositionModel(latitude, longitude);
            }
        } else if (key.equalsIgnoreCase(LOCATION_KEY)) {
            return mFishingWater.getName();
        } else if (key.equalsIgnoreCase(WATER_TYPE_KEY)) {
            return mFishingWater.getWaterType();
        }

        return null;
    }

    @Override
    public void set(String key, Object data) {
        // MAP_KEY data that is not a PositionModel is ignored. Name and water type are stored as
        // given, with no type check.
        if (key.equalsIgnoreCase(MAP_KEY) && data instanceof PositionModel) {
            PositionModel center = (PositionModel) data;

            double latitude = center.getLatitude();
            double longitude = center.getLongitude();

            mFishingWater.setLatitude(latitude);
            mFishingWater.setLongitude(longitude);

            // Keeps the map row in step with the model so its displayed location matches the
            // stored coordinates.
            mMapAdapter.setLocation(latitude, longitude);
        } else if (key.equalsIgnoreCase(LOCATION_KEY)) {
            mFishingWater.setName(data);
        } else if (key.equalsIgnoreCase(WATER_TYPE_KEY)) {
            mFishingWater.setWaterType(data);
        }

        // Before the first fix there is no merged adapter to refresh, so the model is updated
        // silently.
        if (mAdapters!=null) {
            mAdapters.notifyDataSetChanged();
        }
    }

    /**
     * Registration is a no-op; changes reach the rows through notifyDataSetChanged in set instead.
     */
    @Override
    public void addListener(ModelListener listener) {

    }

    @Override
    public void removeListener(ModelListener listener) {

    }

    @Override
    public void receivedNewLocation(Location location) {
        // The fix becomes the initial map position; a later pick through MAP_KEY replaces it.
        mProgressDialog.dismiss();
        set(MAP_KEY, new PositionModel(location.getLatitude(), location.getLongitude()));

        // Row order is divider, name and water type rows, divider, then the map row.
        mAdapters = new MergeAdapter();
        mAdapters.addView(new GroupedListDividerView(getActivity()));
        mAdapters.addAdapter(mValuesAdapter);
        mAdapters.addView(new GroupedListDividerView(getActivity()));
        mAdapters.addAdapter(mMapAdapter);

        setListAdapter(mAdapters);

        // Stops listening so a later fix cannot rebuild the list or overwrite a position picked by
        // the user.
        mLocationManager.removeListener(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The clicked row's item is used as its key; openPicker does nothing for a null key.
        String key = (String) l.getAdapter().getItem(position);
        openPicker(key);
    }

    private void openPicker(String key) {
        if (key != null) {
            // The current value seeds the picker, and the field's StructureData comes from the
            // fishing-trip structure under the same key.
            Object data = get(key);
            StructureData structure = ZenreTiaStructures.getInstance().getFishingTripStructure().getData(key);

            Intent intent = new Intent(getActivity(), PickerActivity.class);
            intent.putExtra("key", key);
            // The value is cast to Serializable, so every value stored under these keys must be
            // Serializable or null.
            intent.putExtra("data", (Serializable) data);
            intent.putExtra("structure", structure);
            startActivityForResult(intent, REQUEST_CODE_ADD_FISHING_WATER_PICKER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ADD_FISHING_WATER_PICKER) {
            // Cancelled results, or results without a key, leave the model unchanged.
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("key") != null) {
                String key = data.getStringExtra("key");
                Object value = data.getSerializableExtra("data");

                set(key, value);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
