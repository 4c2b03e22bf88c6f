/*
 * Shows analyze catches as map markers and opens a catch's detail screen when a marker's info
 * window is tapped. Models passed to setModels are kept in a field, so a list set before the map
 * exists becomes markers later in onViewCreated. A tapped marker is mapped back to its model
 * through its index.
 */
package com.zenretia.app.analyze.fragments;

import android.os.Bundle;
import android.view.View;

import com.zenretia.app.R;
import com.zenretia.app.base.fragments.SimpleMarkersMapFragment;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.catches.models.CatchesMapItemModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeMapFragment extends SimpleMarkersMapFragment implements GoogleMap.OnInfoWindowClickListener {

    /**
     * Last list passed to setModels, used both to rebuild markers once the map exists and to look
     * up the model behind a tapped marker.
     */
    private List<CatchesMapItemModel> mMapModels;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getMap() can be null here, in which case neither the click listener nor any markers are
        // set.
        if(getMap() != null) {
            getMap().setOnInfoWindowClickListener(this);
            if(mMapModels != null) {
                setModels(mMapModels);
            }
        }
    }

    public void setModels(List<CatchesMapItemModel> markers) {
        mMapModels = markers;
        if(getMap() != null) {
            List<MarkerOptions> markerOptionses = new ArrayList<>();
            // Options are added in model order, so marker index i corresponds to mMapModels.get(i)
            // when a window is tapped.
            for(CatchesMapItemModel model : mMapModels) {
                MarkerOptions option = new MarkerOptions().position(new LatLng(model.getLatitude(), model.getLongitude())).title(model.getTitle())
                        .snippet(model.getOwner())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.zenretia_map_catch));
                if (option != null) {
                    markerOptionses.add(option);
                }
            }
            setMapMarkers(markerOptionses);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        int markerIndex = getMarkerIndex(marker.getId());
        // The index is checked against the stored list first, so an index past its end starts no
        // activity.
        if(mMapModels.size() > markerIndex) {
            CatchesMapItemModel model = mMapModels.get(markerIndex);
            startActivity(CatchActivity.catchIntent(getActivity(), model.getId(), model.getTitle()));
        }

    }
}
