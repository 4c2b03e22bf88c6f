/*
 * Picks a geographic position for a field on a map. onCreate reads the field and the model.
 * onCreateView inflates the layout and finds the embedded map fragment. onViewCreated shows a
 * stored position as a marker, or clears the map, enables the my-location layer and centres on the
 * last known fix. mPosition holds the pending choice and is shared by the tap listener, the save
 * button and the marker code. A tap replaces it and redraws the marker. Save writes it to the
 * model only if one exists, then pops the back stack either way.
 */
package com.zenretia.app.pickers.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenretia.app.R;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.base.fragments.SimpleMarkersMapFragment;
import com.zenretia.app.base.models.PositionModel;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.location.LocationUpdatesManager;
import com.zenretia.app.pickers.interfaces.PickerInterface;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapPickerFragment extends ZenreTiaFragment {

    public static MapPickerFragment newInstance(StructureData data) {
        MapPickerFragment f = new MapPickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        f.setArguments(args);

        return f;
    }

    private PickerInterface mModel;
    private String mKey;
    private StructureData mData;
    /**
     * Stays null until a stored position is loaded or the map is tapped.
     */
    private PositionModel mPosition;
    private SimpleMarkersMapFragment mMapFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mData = (StructureData) getArguments().getSerializable("data");
        mKey = mData.getKey();
        mModel = (PickerInterface) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            View ret = inflater.inflate(R.layout.zenretia_picker_map, null);

            // The map fragment is looked up by id right after inflation. onViewCreated uses it
            // without a null check, so the lookup must succeed here.
            mMapFragment = (SimpleMarkersMapFragment) getFragmentManager().findFragmentById(R.id.map);

            return ret;
        }

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving without a tap or a stored position leaves the model unchanged but still
                // closes the picker.
                if (mPosition != null) {
                    mModel.set(mKey, mPosition);
                }

                getFragmentManager().popBackStack();
            }
        });

        if (mModel.get(mKey) != null) {
            // The stored value must be a PositionModel, or this cast throws.
            mPosition = (PositionModel) mModel.get(mKey);
            updateMarker();
        } else {
            mMapFragment.clear();
            mMapFragment.setMyLocationEnabled(true);

            LocationUpdatesManager locationManager = new LocationUpdatesManager(getActivity(), 35);
            Location lastLoc = locationManager.getLastKnownLocation();
            // The map is centred only when a last known fix exists; otherwise it keeps its default
            // view.
            if (lastLoc != null) {
                mMapFragment.setMapCenter(lastLoc.getLatitude(), lastLoc.getLongitude(), true);
            }
        }

        mMapFragment.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng loc) {
                mPosition = new PositionModel(loc.latitude, loc.longitude);
                updateMarker();
            }
        });

        // Clearing the dim flag leaves the window behind this picker undimmed.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Requires mPosition to be non-null; both callers set it before calling.
     */
    private void updateMarker() {
        setMarker(mPosition.getLatitude(), mPosition.getLongitude());
    }

    private void setMarker(double latitude, double longitude) {
        // The map is cleared before each new marker so the previous pick does not stay on screen.
        mMapFragment.clear();
        mMapFragment.setMapCenter(latitude, longitude);

        // Any exception while building or adding the marker is caught and dropped, leaving the map
        // centred with no marker.
        try {
            MarkerOptions marker = new MarkerOptions()
                    .position(new LatLng(mPosition.getLatitude(), mPosition.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.zenretia_fishing_water_annotation));

            mMapFragment.addMarker(marker);
        } catch (Exception e) {
        }
    }
}
