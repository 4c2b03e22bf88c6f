/*
 * Map cell for moments, which differs from its base only in using the moment icon for the marker
 * at the set location.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zenretia.app.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class LogMapMomentBoxButton extends LogMapBoxButton {

    public LogMapMomentBoxButton(Context context) {
        super(context);
    }

    public LogMapMomentBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MarkerOptions createMapMarker(double latitude, double longitude) {
        MarkerOptions options = null;
        // If building the marker throws for any reason, options stays null and null is returned.
        try {
            options = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.zenretia_map_moment));
        }
        catch (Exception e) {
        }
        return options;
    }
}
