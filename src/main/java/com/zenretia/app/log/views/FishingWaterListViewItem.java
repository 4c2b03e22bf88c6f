/*
 * A list row that shows a fishing water's name and a preformatted distance string, each set
 * separately by the caller.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class FishingWaterListViewItem extends RelativeLayout {

    private TextView mDistanceView;
    private TextView mNameView;

    public FishingWaterListViewItem(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zenretia_fishing_water_listitem, this, true);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts 8 dp to pixels for the top and bottom padding: a density of 2.0 gives 16 px,
        // and 1.5 gives 12, with the int cast truncating any fraction.
        int paddingY = (int) (8 * displayMetrics.density);
        setPadding(0, paddingY, 0, paddingY);

        mDistanceView = (TextView) findViewById(R.id.distance);
        mNameView = (TextView) findViewById(R.id.name);
    }

    public void setDistance(String distance) {
        mDistanceView.setText(distance);
    }

    public void setName(String name) {
        mNameView.setText(name);
    }
}
