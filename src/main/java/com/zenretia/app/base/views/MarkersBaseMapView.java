/*
 * Map view that keeps a two-way index between map markers and integer object ids, so subclasses
 * can add and remove markers by id and look up either side. Adds and removes hold a shared lock
 * and update both maps together so they stay in step. resume finishes resuming the base map and,
 * when a map exists, sets the normal map type and registers this view for info window clicks.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class MarkersBaseMapView extends BaseMapView implements GoogleMap.OnInfoWindowClickListener {
    private static final String TAG = MarkersBaseMapView.class.getSimpleName();

    private Map<Marker, Integer> mMarkerToObjectIdMap = new HashMap<Marker, Integer>();
    private Map<Integer, Marker> mObjectIdToMarkerMap = new HashMap<Integer, Marker>();

    private Object mSyncObject = new Object();

    public MarkersBaseMapView(Context context) {
        this(context, null);
    }

    public MarkersBaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {
        super.onResume();

        if (getMap() != null) {
            //don't show terrain maps
            getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
            getMap().setOnInfoWindowClickListener(this);
        }
    }

    /**
     * Null options are ignored, and getMap must be non-null here. Adding a second marker under an
     * existing id replaces that id's entry, while the earlier marker stays on the map and in the
     * marker-to-id map.
     */
    protected void tryAddMarker(MarkerOptions markerOptions, Integer objectId) {
        if (markerOptions != null) {
            synchronized (mSyncObject) {
                Marker newMarker = getMap().addMarker(markerOptions);
                mMarkerToObjectIdMap.put(newMarker, objectId);
                mObjectIdToMarkerMap.put(objectId, newMarker);
            }
        }
    }

    protected void tryRemoveMarker(Integer objectId) {
        synchronized (mSyncObject) {
            Marker m = mObjectIdToMarkerMap.get(objectId);
            // A marker whose info window is open is left in place along with its entries, so a
            // later call is needed to remove it.
            if (m != null && !m.isInfoWindowShown()) {
                //remove
                m.remove();
                mMarkerToObjectIdMap.remove(m);
                mObjectIdToMarkerMap.remove(objectId);
            }
        }
    }

    /**
     * Both lookups return null for an id or marker that is not indexed and do not take the lock.
     */
    public Marker getMarkerFromObjectId(Integer objectId) {
        return mObjectIdToMarkerMap.get(objectId);
    }

    public Integer getObjectIdFromMarker(Marker marker) {
        return mMarkerToObjectIdMap.get(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) { }
}
