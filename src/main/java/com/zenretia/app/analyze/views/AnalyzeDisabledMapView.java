/*
 * Inflates a grey, centred, vertical panel that holds a map switch, and lets a caller listen for
 * that switch being toggled.
 */
package com.zenretia.app.analyze.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zenretia.app.R;

public class AnalyzeDisabledMapView extends LinearLayout {

    private CompoundButton mMapToggle;

    public AnalyzeDisabledMapView(Context context) {
        this(context, null);
    }

    public AnalyzeDisabledMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.zenretia_analyze_disabled_map_view, this, true);

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        final float density = getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels; at density 2.0 this is 32 px on every side.
        final int padding = (int) (density * 16);
        setPadding(padding, padding, padding, padding);

        mMapToggle = (CompoundButton) findViewById(R.id.analyze_map_switch);
        setBackgroundColor(Color.GRAY);
    }

    /**
     * Only forwards the listener; the switch itself owns the checked state.
     */
    public void setOnMapCheckedChangeListener(final CompoundButton.OnCheckedChangeListener onMapCheckedChangeListener) {
        mMapToggle.setOnCheckedChangeListener(onMapCheckedChangeListener);
    }
}
