/*
 * Base for a map log cell, which shows a label until a location is set and then switches to a map
 * preview. The marker on that preview comes from the subclass. Taps on the map or on the label are
 * forwarded to performClick, so the whole cell acts as one button. The private-position switch
 * uses the same silent-update pattern as the Facebook cell, so the listener hears only user
 * changes.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.zenretia.app.base.fragments.SimpleMarkersMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.holoeverywhere.widget.Switch;

public abstract class LogMapBoxButton extends FrameLayout {

    /**
     * Zoom used when centering the preview on a location; higher values zoom in further.
     */
    private static final int LOG_ITEM_MAP_ZOOM_LEVEL = 15;

    private SimpleMarkersMapFragment mMapFragment;
    private ViewSwitcher mHintMapViewSwitcher;
    private TextView mHintTextView;
    private Switch mPrivatePositionSwitch;
    private CompoundButton.OnCheckedChangeListener mPrivatePositionCheckedChangedListener;

    public LogMapBoxButton(Context context) {
        this(context, null);
    }

    public LogMapBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zenretia_log_map_box_button, this, true);

        // Requires a ZenreTiaActivity context whose fragment manager holds a
        // SimpleMarkersMapFragment with id map; otherwise the cast fails.
        mMapFragment = (SimpleMarkersMapFragment) ((ZenreTiaActivity) getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Interaction is turned off on the preview, while map taps are still caught below and
        // forwarded as a click on the cell.
        mMapFragment.setMapInteractionEnabled(false);
        mMapFragment.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng position) {
                performClick();
            }
        });

        mPrivatePositionSwitch = (Switch) findViewById(R.id.private_position);
        mHintMapViewSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher);
        mHintTextView = (TextView) findViewById(R.id.label);
        mHintTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();

            }
        });
    }

    /**
     * Clears any earlier marker before centering, so repeated calls leave one marker. The switcher
     * then moves from its initial child 0 to child 1, which holds the map.
     */
    public void setLocation(double latitude, double longitude) {
        mMapFragment.clear();
        mMapFragment.setMapCenter(latitude, longitude, LOG_ITEM_MAP_ZOOM_LEVEL);
        mMapFragment.addMarker(createMapMarker(latitude, longitude));
        mHintMapViewSwitcher.setDisplayedChild(1);
    }

    public void setOnPrivatePositionCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        mPrivatePositionCheckedChangedListener = listener;
        mPrivatePositionSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * Detaches the listener, sets the value and reattaches it, the same sequence as
     * LogFacebookBoxButton.setChecked, so loading a stored value does not trigger the listener.
     */
    public void setPrivatePositionChecked(boolean checked) {
        mPrivatePositionSwitch.setOnCheckedChangeListener(null);
        mPrivatePositionSwitch.setChecked(checked);
        mPrivatePositionSwitch.setOnCheckedChangeListener(mPrivatePositionCheckedChangedListener);
    }

    /**
     * Subclasses choose the marker icon; the result is passed straight to addMarker.
     */
    protected abstract MarkerOptions createMapMarker(double latitude, double longitude);
}
