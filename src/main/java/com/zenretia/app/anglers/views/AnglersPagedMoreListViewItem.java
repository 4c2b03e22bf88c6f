/*
 * Shows a single line of text as a list row, inside a wrapper whose background shows whether the
 * row is the top cell of a grouped table or a later cell.
 */
package com.zenretia.app.anglers.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.AbstractDetailListViewItem;

public class AnglersPagedMoreListViewItem extends FrameLayout {

    private TextView mText;
    private RelativeLayout mWrapper;

    public AnglersPagedMoreListViewItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_anglers_paged_more_listitem, this, true);

        // get views
        mText = (TextView)this.findViewById(R.id.text);
        mWrapper = (RelativeLayout)findViewById(R.id.wrapper);

        // set padding
        int padding = (int)(8.0f * this.getResources().getDisplayMetrics().density);
        // Padding is 8dp on the left and right only; vertical padding is zero, unlike
        // AnglersListViewItem which pads all four sides.
        this.setPadding(padding, 0, padding, 0);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setStyle(AbstractDetailListViewItem.DetailListViewItemStyle style) {
        // Only TopCell gets the top-edge background; every other style falls to the default
        // background.
        switch (style) {
            case TopCell:
                mWrapper.setBackgroundResource(R.drawable.zenretia_grouped_table_top);
                break;
            default:
                mWrapper.setBackgroundResource(R.drawable.zenretia_grouped_table);
                break;
        }
    }
}
