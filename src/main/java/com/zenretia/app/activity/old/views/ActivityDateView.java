/*
 * Day header label with centered white text on the day header background, padded 8 dp converted to
 * pixels by screen density.
 */
package com.zenretia.app.activity.old.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zenretia.app.R;

@Deprecated
public class ActivityDateView extends TextView {

    public ActivityDateView(Context context) {
        super(context);

        setBackgroundResource(R.drawable.zenretia_activity_day_header_background);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);

        int padding = (int)(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }
}
