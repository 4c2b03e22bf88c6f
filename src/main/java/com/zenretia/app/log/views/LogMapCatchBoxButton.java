/*
 * Map cell for catches, which differs from its base only in using the catch icon for the marker at
 * the set location.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zenretia.app.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class LogMapCatchBoxButton extends LogMapBoxButton {

    public LogMapCatchBoxButton(Context context) {
        super(context);
    }

    public LogMapCatchBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MarkerOptions createMapMarker(double latitude, double longitude) {
        MarkerOptions options = null;
        // If building the marker throws for any reason, options stays null and null is returned.
        try {
            options = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.zenretia_map_catch));
        }
        catch (Exception e) {
        }
        return options;
    }
}
