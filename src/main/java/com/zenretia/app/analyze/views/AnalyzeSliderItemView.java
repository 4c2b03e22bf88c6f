/*
 * Builds one selectable slider entry, an icon above a title, which the analysis toolbar creates
 * for each graph type and marks when it is tapped.
 */
package com.zenretia.app.analyze.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class AnalyzeSliderItemView extends LinearLayout {

    private ImageView m_imageView;
    private TextView m_textView;

    public AnalyzeSliderItemView(Context context) {
        this(context, null);
    }

    public AnalyzeSliderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.zenretia_analyze_slider_item, this, true);

        final float density = getResources().getDisplayMetrics().density;

        setOrientation(VERTICAL);
        // Keeps each entry at least 60 dp wide; at density 1.5 that is 90 px.
        setMinimumWidth((int) (density * 60));
        // Pads 8 dp on the sides and 4 dp on top, with no bottom padding.
        setPadding((int) (density * 8), (int) (density * 4), (int) (density * 8), 0);

        m_imageView = (ImageView) findViewById(R.id.image);
        m_textView = (TextView) findViewById(R.id.title);
    }

    public void setTitle(String title) {
        m_textView.setText(title);
    }

    public void setDrawable(Drawable drawable) {
        m_imageView.setImageDrawable(drawable);
    }
}
