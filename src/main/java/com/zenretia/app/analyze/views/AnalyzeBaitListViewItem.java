/*
 * Shows one bait row in an analysis list: it inflates its layout into itself, then holds the child
 * views so that callers can fill them through the setters.
 */
package com.zenretia.app.analyze.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.baits.views.ShadowedBaitImageView;

public class AnalyzeBaitListViewItem extends LinearLayout {

    private TextView m_name;
    private TextView m_brand_name;
    private TextView m_catches;
    private ShadowedBaitImageView m_image;

    public AnalyzeBaitListViewItem(Context context) {
        super(context);
        // Passing this with attachToRoot true makes the layout's views children of this row, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.zenretia_analyze_bait_listitem, this, true);

        m_name = (TextView) findViewById(R.id.name);
        m_brand_name = (TextView) findViewById(R.id.brand);
        m_catches = (TextView) findViewById(R.id.catches);
        m_image = (ShadowedBaitImageView) findViewById(R.id.image);
    }

    public void setBait(int type, int color, boolean has_color){
        m_image.setBait(type, color, has_color);
    }

    public void setName(String group_name, String product_name){
        // Joins the group and product names with one space, so "Spoon" and "X" show as "Spoon X".
        m_name.setText(group_name + " " + product_name);
    }

    public void setBrandName(String brand){
        m_brand_name.setText(brand);
    }

    public void setCatches(String catches){
        m_catches.setText(catches);
    }
}
