/*
 * Lists fishing waters near a position and shows the same waters as markers on an embedded map
 * fragment. The position comes from the arguments, otherwise from the last known location,
 * otherwise from the first location update. loadFishingWaters hands that position to the provider
 * and starts a load. When the provider calls loadedData, the map is centred and filled. The list's
 * last row either retries a failed load or opens the add-new screen, and other rows select a
 * water, which is returned to the caller in only-water mode.
 */
package com.zenretia.app.log.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.interfaces.ZenreTiaProviderInterface;
import com.zenretia.app.base.models.PositionModel;
import com.zenretia.app.location.LocationUpdatesManager;
import com.zenretia.app.location.interfaces.LocationUpdate;
import com.zenretia.app.log.activities.FishingWaterActivity;
import com.zenretia.app.log.adapters.FishingWaterAdapter;
import com.zenretia.app.log.models.FishingWaterModel;
import com.zenretia.app.log.providers.FishingWaterProvider;

import java.util.ArrayList;
import java.util.List;

public class FishingWaterLocationFragment extends ZenreTiaListFragment implements LocationUpdate {

    private static final String TAG = FishingWaterLocationFragment.class.getSimpleName();
    private static final String ARGUMENT_FISHING_WATER_ONLY_WATER = "fishingWaterOnlyWater";
    private static final String ARGUMENT_FISHING_WATER_POSITION = "fishingWaterPosition";
    /**
     * Zoom level passed to setMapCenter when the map is centred on the search position.
     */
    private static final int FISHING_WATER_MAP_ZOOM_LEVEL = 12;
    private FishingWaterAdapter mFishingWaterAdapter;
    private FishingWaterProvider mFishingWaterProvider;
    private LocationUpdatesManager mLocationManager;
    private FishingWaterMapFragment mMapFragment;
    private ZenreTiaProviderInterface mProviderListener;
    private boolean mOnlyWater;

    public FishingWaterLocationFragment() {
    }

    public static FishingWaterLocationFragment newInstance() {
        return new FishingWaterLocationFragment();
    }

    public static FishingWaterLocationFragment newInstance(boolean onlyWater) {
        return newInstance(onlyWater, null);
    }

    /**
     * The position is stored only together with onlyWater; with onlyWater false, no arguments are
     * attached and any position is dropped.
     */
    public static FishingWaterLocationFragment newInstance(boolean onlyWater, PositionModel position) {
        FishingWaterLocationFragment fragment = new FishingWaterLocationFragment();
        if (onlyWater) {
            Bundle b = new Bundle();
            b.putBoolean(ARGUMENT_FISHING_WATER_ONLY_WATER, true);


            if (position != null) {
                b.putSerializable(ARGUMENT_FISHING_WATER_POSITION, position);
            }
            fragment.setArguments(b);
        }
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;

        // Without a container no view is inflated and null is returned.
        if (container != null) {

            v = inflater.inflate(R.layout.zenretia_fishing_water_location_fragment, null);

        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // On the first view creation the provider is still null, so the loading state is always
        // shown before any load starts.
        if (mFishingWaterProvider == null || mFishingWaterProvider.isLoading()) {

            getEmptyView().showLoading();
        }

        // The map fragment is looked up by id after inflation and must exist in this layout,
        // because updateMap uses it without a null check.
        mMapFragment = (FishingWaterMapFragment) getFragmentManager().findFragmentById(R.id.map);
        mFishingWaterProvider = new FishingWaterProvider(getActivity());
        mFishingWaterAdapter = new FishingWaterAdapter(getActivity(), mFishingWaterProvider);
        setListAdapter(mFishingWaterAdapter);

        PositionModel position = null;

        if (getArguments() != null) {
            mOnlyWater = getArguments().getBoolean(ARGUMENT_FISHING_WATER_ONLY_WATER);
            position = (PositionModel) getArguments().getSerializable(ARGUMENT_FISHING_WATER_POSITION);

        }

        mLocationManager = new LocationUpdatesManager(getActivity(), 2000);

        // Precedence: an explicit position is searched at once, then a cached location, and only
        // if neither exists does the fragment wait for an update.
        if (position != null) {
            loadFishingWaters(position);
        } else {
            Location lastLocation = mLocationManager.getLastKnownLocation();
            if (lastLocation != null) {
                receivedNewLocation(lastLocation);
            } else {
                mLocationManager.addListener(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Still waiting for a first fix: listen again after a pause.
        if (mLocationManager != null && mFishingWaterProvider != null && mFishingWaterProvider.getLatitude() == null) {
            mLocationManager.removeListener(this);
            mLocationManager.addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocationManager != null) {

            mLocationManager.removeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mLocationManager != null) {
            mLocationManager.removeListener(this);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The last row is handled apart from the waters. For example, with getCount() 5, position
        // 4 retries a failed load or opens the add-new screen, and positions 0 to 3 are waters.
        if (position == mFishingWaterAdapter.getCount() - 1) {
            if (mFishingWaterProvider.isLoadFailed()) {
                mFishingWaterProvider.load();
            } else {
                Intent intent;

                if (mOnlyWater) {
                    intent = FishingWaterActivity.fishingWaterAddOnlyWaterIntent(getActivity());
                } else {
                    intent = FishingWaterActivity.fishingWaterAddIntent(getActivity());
                }

                // Started from the activity with request code 1339, so the activity receives the
                // result.
                getActivity().startActivityForResult(intent, 1339);
            }
        } else {
            FishingWaterModel fishingWater = mFishingWaterAdapter.getItem(position);
            if (mOnlyWater) {
                Intent data = FishingWaterActivity.fishingWaterSelectedIntent(getActivity(), fishingWater);
                // Only-water mode returns the chosen water with result code 2 and closes the
                // activity.
                getActivity().setResult(2, data);
                getActivity().finish();
            } else {
                getActivity().startActivityForResult(FishingWaterActivity.fishingWaterSelectedIntent(getActivity(), fishingWater), 1339);
            }
        }
    }

    @Override
    public void receivedNewLocation(Location location) {
        PositionModel position = new PositionModel(location.getLatitude(), location.getLongitude());
        loadFishingWaters(position);
    }

    /**
     * Once the provider has a latitude, onResume no longer re-registers, and the listener removed
     * here stays off.
     */
    private void loadFishingWaters(PositionModel position) {
        mFishingWaterProvider.setLatitude(position.getLatitude());
        mFishingWaterProvider.setLongitude(position.getLongitude());
        mFishingWaterProvider.setListener(this);
        mFishingWaterProvider.load();

        if (mLocationManager != null) {
            mLocationManager.removeListener(this);
        }
    }

    /**
     * Does nothing until a search position is set. Items are copied in provider order, which is
     * the order FishingWaterMapFragment relies on to map a marker back to its model.
     */
    private void updateMap() {
        if (mFishingWaterProvider!=null && mFishingWaterProvider.getLatitude()!=null) {
            Double latitude = mFishingWaterProvider.getLatitude();
            Double longitude = mFishingWaterProvider.getLongitude();

            mMapFragment.setMapCenter(latitude, longitude, FISHING_WATER_MAP_ZOOM_LEVEL, true);

            List<FishingWaterModel> models = new ArrayList<FishingWaterModel>();

            for (int i = 0; i<mFishingWaterProvider.numberOfItems(); i++) {
                models.add(mFishingWaterProvider.getItem(i));
            }

            mMapFragment.setModels(models);
        }
    }

    public boolean isOnlyWater() {
        return mOnlyWater;
    }

    @Override
    public void loadedData() {
        updateMap();

        if (getEmptyView() != null) {
            getEmptyView().showEmpty();
        }

        mProviderListener = null;

    }
}
