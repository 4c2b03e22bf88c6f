/*
 * A fixed-height list row with a "show all" label and a count, built by inflating its layout into
 * itself. Callers fill both texts through the two setters.
 */
package com.zenretia.app.fishingwater.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class FishingWaterDetailsShowAllListItem extends RelativeLayout
{
    //region Variables

    private TextView mShowAllTextView;
    private TextView mCountTextView;

    //endregion

    //region Constructor

    public FishingWaterDetailsShowAllListItem(final Context context)
    {
        this(context, null);
    }

    public FishingWaterDetailsShowAllListItem(final Context context, final AttributeSet attributeSet)
    {
        // Both shorter constructors chain to the three-argument one, so the layout and size are
        // always set up.
        this(context, attributeSet, 0);
    }

    public FishingWaterDetailsShowAllListItem(final Context context, final AttributeSet attributeSet, final int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.zenretia_fishing_water_details_show_all_listitem, this, true);

        final float density = context.getResources().getDisplayMetrics().density;
        // A 43 dp height, which is 129 px at density 3; the int cast truncates any fraction.
        final int height = (int)(43 * density);
        // AbsListView.LayoutParams is the type a list view expects for its rows; the row spans the
        // full width at the fixed height.
        final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        setLayoutParams(layoutParams);

        // Both text views come from the layout inflated above, so inflation must happen before
        // these lookups.
        mShowAllTextView = (TextView) findViewById(R.id.fishing_water_details_show_all_text);
        mCountTextView = (TextView) findViewById(R.id.fishing_water_details_show_all_count);
    }

    //endregion

    //region Accessors

    public void setShowAllText(final String text)
    {
        mShowAllTextView.setText(text);
    }

    public void setShowAllCount(final int count)
    {
        // The count goes through Integer.toString, because setText with an int would treat it as a
        // string resource id.
        mCountTextView.setText(Integer.toString(count));
    }

    //endregion
}
