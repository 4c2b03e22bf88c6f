/*
 * Shows fishing waters as map markers and opens the selected-water screen when a marker's info
 * window is tapped. setModels keeps the list, so models passed before the map exists are applied
 * again in onViewCreated. Markers are built in list order, and onInfoWindowClick uses a marker's
 * index to find its model.
 */
package com.zenretia.app.log.fragments;

import android.os.Bundle;
import android.view.View;

import com.zenretia.app.R;
import com.zenretia.app.base.fragments.SimpleMarkersMapFragment;
import com.zenretia.app.log.activities.FishingWaterActivity;
import com.zenretia.app.log.models.FishingWaterModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class FishingWaterMapFragment extends SimpleMarkersMapFragment implements GoogleMap.OnInfoWindowClickListener {

    private List<FishingWaterModel> mMapModels;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getMap() != null) {
            getMap().setOnInfoWindowClickListener(this);

            if (mMapModels != null) {
                setModels(mMapModels);
            }
        }
    }

    /**
     * The list is stored even when the map is not ready; markers are built only when getMap()
     * returns a map.
     */
    public void setModels(List<FishingWaterModel> models) {
        mMapModels = models;

        if (getMap() != null) {
            List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

            // Marker order follows list order, which getMarkerIndex relies on to map a marker back
            // to its model.
            for (FishingWaterModel model : mMapModels) {
                MarkerOptions marker = new MarkerOptions()
                        .position(new LatLng(model.getLatitude(), model.getLongitude()))
                        .title(model.getName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.zenretia_fishing_water_annotation));

                if (marker != null) {
                    markers.add(marker);
                }
            }

            setMapMarkers(markers);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        int position = getMarkerIndex(marker.getId());

        // Skips indices past the end of the stored list.
        if (mMapModels.size()>position) {
            FishingWaterModel model = mMapModels.get(position);
            // Started from the activity with request code 1339, so the activity receives the
            // result.
            getActivity().startActivityForResult(FishingWaterActivity.fishingWaterSelectedIntent(getActivity(), model), 1339);
        }
    }
}
