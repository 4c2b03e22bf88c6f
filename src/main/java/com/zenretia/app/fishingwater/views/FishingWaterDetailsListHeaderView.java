/*
 * A text view styled as a section header for the fishing water details list. It uses 14 sp text,
 * the big-margin dimension as left padding, density-scaled top and bottom padding, and the app
 * background colour.
 */
package com.zenretia.app.fishingwater.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zenretia.app.R;

public class FishingWaterDetailsListHeaderView extends TextView
{
    //region Constructor

    public FishingWaterDetailsListHeaderView(final Context context)
    {
        // Both shorter constructors chain to the three-argument one, with null attributes and
        // style 0 where none are given.
        this(context, null);
    }

    public FishingWaterDetailsListHeaderView(final Context context, final AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public FishingWaterDetailsListHeaderView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        float density = context.getResources().getDisplayMetrics().density;

        // COMPLEX_UNIT_SP makes the 14 follow the user's font scale as well as the density.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The colour resource applied at the end of the constructor replaces this black, so the
        // dark gray is what shows.
        setTextColor(Color.BLACK);
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        int margin = (int) context.getResources().getDimension(R.dimen.zenretia_margin_big);
        // The left padding is the big margin. Top and bottom are 22 dp and 10 dp scaled by density,
        // giving 44 px and 20 px at density 2.
        setPadding(margin, (int) (density * 22), 0, (int) (density * 10));

        setBackgroundColor(context.getResources().getColor(R.color.zenretia_background));
        setTextColor(context.getResources().getColor(R.color.zenretia_textcolor_darkest_gray));
    }

    //endregion
}
