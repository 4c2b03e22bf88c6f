/*
 * Shows one fish row in an analysis list, with an image loaded from a URL, a name and a catch
 * count, each set by its own setter.
 */
package com.zenretia.app.analyze.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.ShadowedImageView;

public class AnalyzeFishListViewItem extends LinearLayout {
    private TextView m_name;
    private TextView m_catches;
    private ShadowedImageView m_image;

    public AnalyzeFishListViewItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zenretia_analyze_fish_listitem, this, true);

        m_name = (TextView) findViewById(R.id.name);
        m_catches = (TextView) findViewById(R.id.catches);
        m_image = (ShadowedImageView) findViewById(R.id.image);
    }

    /**
     * The image view does the URL loading; this row only passes the URL on.
     */
    public void setImageUrl(String url) {
        m_image.setImageUrl(url);
    }

    public void setName(String name) {
        m_name.setText(name);
    }

    public void setCatches(String catches) {
        m_catches.setText(catches);
    }
}
