/*
 * The map page of a fishing trip. It draws every item as a point on one polyline and, where the
 * helper returns a marker, as a marker whose info window opens the catch or moment. setModels can
 * run before the map exists: it keeps the list, and onViewCreated applies it again once the map is
 * ready. A lock image is added over the map, hidden until setPrivate(true).
 */
package com.zenretia.app.fishingtrips.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenretia.app.R;
import com.zenretia.app.base.fragments.SimpleMarkersMapFragment;
import com.zenretia.app.catches.activities.CatchActivity;
import com.zenretia.app.fishingtrips.helpers.FishingTripHelper;
import com.zenretia.app.fishingtrips.models.FishingTripMapItemModel;
import com.zenretia.app.moments.activities.MomentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class FishingTripMapFragment extends SimpleMarkersMapFragment implements GoogleMap.OnInfoWindowClickListener {

    private ImageView mPrivacyImageView;
    /**
     * The last list given to setModels, kept so onViewCreated can draw it once the map is ready.
     */
    private List<FishingTripMapItemModel> mMapModels;
    /**
     * Only the models that got a marker, in the same order as the markers passed to setMapMarkers,
     * so marker index i maps to entry i.
     */
    private List<FishingTripMapItemModel> mMarkerModels;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no map yet, neither the click listener nor the models are applied.
        if (getMap() != null) {
            getMap().setOnInfoWindowClickListener(this);

            if (mMapModels != null) {
                setModels(mMapModels);
            }
        }

        // Add lock to map
        int padding = (int)(8 * this.getResources().getDisplayMetrics().density);
        // The padding is 8 dp converted to pixels (density 2.0 gives 16 px) and is applied on the
        // left and top only.
        mPrivacyImageView = new ImageView(view.getContext());
        mPrivacyImageView.setImageResource(R.drawable.zenretia_log_trip_lock_map_position);
        mPrivacyImageView.setPadding(padding, padding, 0, 0);
        // The lock stays hidden until setPrivate(true) is called.
        mPrivacyImageView.setVisibility(View.GONE);
        ((ViewGroup)view).addView(mPrivacyImageView);

        // Layout params exist only after addView, so they are set here to wrap content; this step
        // requires the root view to be a ViewGroup.
        ViewGroup.LayoutParams params = mPrivacyImageView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setModels(List<FishingTripMapItemModel> items) {
        mMapModels = items;

        if (getMap() != null) {
            PolylineOptions options = new PolylineOptions();

            List<MarkerOptions> list = new ArrayList<MarkerOptions>();
            List<FishingTripMapItemModel> markerModels = new ArrayList<FishingTripMapItemModel>();

            for (FishingTripMapItemModel model : mMapModels) {
                // Every model adds a polyline point, even one without a marker, so the line joins
                // all items in list order.
                options.add(new LatLng(model.getLat(), model.getLng()));
                MarkerOptions marker = FishingTripHelper.createMapMarker(this.getActivity(), model);
                // Models without a marker are left out of markerModels so the indexes stay aligned
                // with the marker list.
                if (marker != null) {
                    list.add(marker);
                    markerModels.add(model);
                }
            }

            mMarkerModels = markerModels;
            this.setMapMarkers(list);

            // The line is drawn in the given ARGB colour at width 2.
            options.color(Color.parseColor("#FFAA1111")).width(2);
            if (getMap() != null) {
                getMap().addPolyline(options);
            }
        }
    }

    /**
     * Set if the map marker is private or not
     * @param isPrivate is the map marker private
     */
    public void setPrivate(boolean isPrivate) {
        // mPrivacyImageView is created in onViewCreated, so this must only be called after the
        // view exists.
        if (isPrivate) mPrivacyImageView.setVisibility(View.VISIBLE);
        else mPrivacyImageView.setVisibility(View.GONE);
    }

    /**
     * Fired when info windows is clicked
     * @param marker the marker clicket
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // The marker index is used as an index into mMarkerModels. Positions past the end of the list
        // are ignored.
        int position = getMarkerIndex(marker.getId());

        if (mMarkerModels.size() > position) {
            FishingTripMapItemModel model = mMarkerModels.get(position);

            // Item types other than Catch and Moment are ignored.
            switch (model.getType()) {
                case Catch:
                    startActivity(CatchActivity.catchIntent(getActivity(), model.getId(), model.getTitle()));
                    break;
                case Moment:
                    startActivity(MomentActivity.momentIntent(getActivity(), model.getId(), model.getTitle()));
                    break;
            }
        }
    }
}
