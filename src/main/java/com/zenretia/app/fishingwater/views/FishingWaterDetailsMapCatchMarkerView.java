/*
 * An image view that always shows the catch map icon. FishingWaterDetailsMapView lays it out
 * offscreen and draws it into bitmaps for map markers.
 */
package com.zenretia.app.fishingwater.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenretia.app.R;

public class FishingWaterDetailsMapCatchMarkerView extends ImageView
{
    //region Constuctor

    public FishingWaterDetailsMapCatchMarkerView(final Context context)
    {
        // Every constructor chains to the three-argument one, so the icon is set however the view
        // is created.
        this(context, null);
    }

    public FishingWaterDetailsMapCatchMarkerView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FishingWaterDetailsMapCatchMarkerView(final Context context, final AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        setImageResource(R.drawable.zenretia_fishing_water_details_map_catch_icon);
    }

    //endregion
}
