/*
 * Shows markers on a hybrid map, keeping the requested marker options and the ids of placed
 * markers so options set before the map exists are replayed once the view is created.
 */
package com.zenretia.app.base.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SimpleMarkersMapFragment extends BaseMapFragment
{
    /**
     * Options of every marker requested, kept even while there is no map so they can be replayed.
     */
    private List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
    /**
     * Ids of markers actually placed, in order. getMarkerIndex returns a position in this list, or
     * -1.
     */
    private List<String> mMarkersId = new ArrayList<String>();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getMap() != null) {
            // Use the hybrid map type.
            getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }

        if (mMarkers != null)
        {
            setMapMarkers(mMarkers);
        }

        if(mLatitude != null && mLongitude != null)
            setMapCenter(mLatitude, mLongitude);
    }

    public void setMapMarkers(List<MarkerOptions> list)
    {
        // Copying first matters when the field itself is passed in, as onViewCreated does. clear()
        // then empties only the copy while the loop still walks the original, and addMarker
        // refills the copy.
        mMarkers = new ArrayList<MarkerOptions>(list);

        if (getMap() != null)
        {
            clear();

            for (MarkerOptions op : list)
                addMarker(op);
        }
    }

    public void addMarker(MarkerOptions val)
    {
        mMarkers.add(val);
        if (getMap() != null)
        {
            Marker marker = getMap().addMarker(val);
            mMarkersId.add(marker.getId());
        }
    }

    public void clear()
    {
        mMarkers.clear();
        mMarkersId.clear();
        if (getMap() != null)
            getMap().clear();
    }

    public int getMarkerIndex(String markerId)
    {
        return mMarkersId.indexOf(markerId);
    }

}
