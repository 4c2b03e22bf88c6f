/*
 * A text view styled as a bait list divider through the baitDividerViewStyle theme attribute.
 */
package com.zenretia.app.baits.views;

import android.content.Context;
import android.widget.TextView;

import com.zenretia.app.R;

public class BaitDividerView extends TextView {

    public BaitDividerView(Context context) {
        super(context, null, R.attr.baitDividerViewStyle);
    }
}
