/*
 * A map that shows one marker per catch and has its gestures turned off. setCatchesModels stores
 * the catches and, if the map exists, frames the camera around them and redraws the markers.
 * resume switches gestures and zoom controls off again. Each marker icon comes from a
 * FishingWaterDetailsMapCatchMarkerView that is laid out offscreen and drawn into a bitmap. That
 * bitmap is passed to tryAddMarker together with the catch id.
 */
package com.zenretia.app.fishingwater.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zenretia.app.R;
import com.zenretia.app.base.views.MarkersBaseMapView;
import com.zenretia.app.catches.models.CatchesMapItemModel;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class FishingWaterDetailsMapView extends MarkersBaseMapView
{
    //region Variables

    private List<CatchesMapItemModel> mCatchesModels;

    //endregion

    //region Constructor

    public FishingWaterDetailsMapView(Context context)
    {
        this(context, null);
    }

    public FishingWaterDetailsMapView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        setMapInteractionEnabled(false);
    }

    //endregion

    //region Event handlers

    public void setCatchesModels(final List<CatchesMapItemModel> models)
    {
        mCatchesModels = models;

        // When getMap() is null the list is only stored; in this class nothing else calls the
        // region and marker updates.
        if(getMap() != null)
        {
            updateMapRegion();
            updateMapMarkers();
        }
    }

    @Override
    public void resume()
    {
        super.resume();
        // This runs after the base resume, so the lockout applies to the map as it is at that
        // point.
        disableAllInteraction();
    }

    //endregion

    //region Map methods

    private void updateMapRegion()
    {
        final LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();

        // The camera moves only when there are two or more catches; with none or one it stays
        // where it is.
        if(mCatchesModels != null && mCatchesModels.size() >= 2)
        {
            for (final CatchesMapItemModel catchModel : mCatchesModels)
            {
                latLngBoundsBuilder.include(new LatLng(catchModel.getLatitude(), catchModel.getLongitude()));
            }

            final LatLngBounds latLngBounds = latLngBoundsBuilder.build();
            // The bounds padding is the medium margin dimension in pixels, truncated to int.
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                    latLngBounds, (int)getContext().getResources().getDimension(R.dimen.zenretia_margin_medium));
            getMap().animateCamera(cameraUpdate);
        }
    }

    private void disableAllInteraction()
    {
        // Without a map there are no UI settings to change, so nothing happens.
        if(getMap() != null)
        {
            final UiSettings uiSettings = getMap().getUiSettings();

            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
        }
    }

    //endregion

    //region Map marker methods

    private void updateMapMarkers()
    {
        // Removing all existing markers first means repeated calls replace the markers rather than
        // adding duplicates.
        getMap().clear();

        if(mCatchesModels != null)
        {
            for (final CatchesMapItemModel catchModel : mCatchesModels)
            {
                createAndAddNewMarker(catchModel);
            }
        }
    }

    private void createAndAddNewMarker(final CatchesMapItemModel catchModel)
    {
        // Each catch gets its own bitmap, which is recycled once tryAddMarker has returned.
        final Bitmap markerBitmap = createMarkerIconBitmap();
        final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(markerBitmap);

        final MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(catchModel.getLatitude(), catchModel.getLongitude()))
                .icon(bitmapDescriptor)
                .anchor(0.5f, 0.5f);
        tryAddMarker(markerOptions, catchModel.getId());

        markerBitmap.recycle();
    }

    private Bitmap createMarkerIconBitmap()
    {
        final FishingWaterDetailsMapCatchMarkerView catchView = new FishingWaterDetailsMapCatchMarkerView(getContext());
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        catchView.setLayoutParams(layoutParams);
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports the natural size of its
        // drawable. layout then gives it those bounds, so draw renders at that size.
        catchView.measure(0, 0);
        catchView.layout(0, 0, catchView.getMeasuredWidth(), catchView.getMeasuredHeight());

        final int width = catchView.getMeasuredWidth();
        final int height = catchView.getMeasuredHeight();
        // ARGB_8888 has an alpha channel, so the transparent parts of the icon stay transparent on
        // the map.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        catchView.draw(canvas);

        return bitmap;
    }

    //endregion
}
