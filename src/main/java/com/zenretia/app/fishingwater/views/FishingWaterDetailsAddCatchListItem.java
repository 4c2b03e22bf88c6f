/*
 * A framed list row that inflates the add-catch layout into itself and keeps a reference to its
 * title text. It gets a density-scaled top padding and the app background colour.
 */
package com.zenretia.app.fishingwater.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class FishingWaterDetailsAddCatchListItem extends FrameLayout
{
    //region Views

    TextView titleTextView;

    //endregion

    //region Constructor

    public FishingWaterDetailsAddCatchListItem(final Context context)
    {
        // Code creation delegates with null attributes, so it shares the XML constructor's setup.
        this(context, null);
    }

    public FishingWaterDetailsAddCatchListItem(final Context context, final AttributeSet attributeSet)
    {
        super(context, attributeSet);

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing true attaches the inflated views as children of this frame, which lets
        // findViewById on the next line find the title.
        layoutInflater.inflate(R.layout.zenretia_fishing_water_details_add_catch_listitem, this, true);

        titleTextView = (TextView) findViewById(R.id.add_catch_title);

        final float density = context.getResources().getDisplayMetrics().density;

        // The int cast applies to the product of density and 9. Density 1.5 gives 13 px and density
        // 3.0 gives 27 px.
        setPadding(0, (int)(density * 9), 0, 0);
        setBackgroundColor(context.getResources().getColor(R.color.zenretia_background));
    }

    //endregion

    //region Methods

    private int dipsToPx(final int dips)
    {
        // Converts dp to pixels by multiplying by the screen density and truncating; for example,
        // 10 dp at density 1.5 gives 15 px.
        final float density = getContext().getResources().getDisplayMetrics().density;

        return (int)(dips * density);
    }

    //endregion

    //region parant view methods

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Measures exactly as FrameLayout does, with no size adjustment of its own.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //endregion
}
