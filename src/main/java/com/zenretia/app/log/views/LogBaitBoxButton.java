/*
 * A tappable log cell that shows either a bait image with a label or a plain label. Taps on the
 * label or the inner button are forwarded to performClick, so one click listener set on this view
 * receives them all. The hint comes from the first attribute of the LogBoxButton styleable.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.baits.views.BaitImageView;

public class LogBaitBoxButton extends FrameLayout implements View.OnClickListener {

    private BaitImageView baitImageView;
    private TextView labelView;

    public LogBaitBoxButton(Context context) {
        this(context, null);
    }

    public LogBaitBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zenretia_log_bait_box_button, this, true);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LogBoxButton);
        // Index 0 is the first attribute in the LogBoxButton styleable; getString returns null
        // when the layout does not set it, and the inflated hint then stays.
        String hint = attributes.getString(0);
        attributes.recycle();

        labelView = (TextView) findViewById(R.id.label);
        baitImageView = (BaitImageView) findViewById(R.id.image);

        if (hint != null)
            labelView.setHint(hint);

        labelView.setOnClickListener(this);
        findViewById(R.id.zenretia_log_button).setOnClickListener(this);
    }

    /**
     * Shows the image and the label together, unlike setText, which hides the image, so both are
     * made visible again after an earlier setText.
     */
    public void setBait(int baitId, int categoryId, boolean custom, String label) {
        baitImageView.setBait(baitId, categoryId, custom);
        baitImageView.setVisibility(View.VISIBLE);
        labelView.setText(label);
        labelView.setVisibility(View.VISIBLE);
    }

    public void setText(String label) {
        labelView.setVisibility(View.VISIBLE);
        baitImageView.setVisibility(View.GONE);
        labelView.setText(label);
    }

    @Override
    public void onClick(View v) {
        // Re-dispatches a click on a child as a click on this view, so listeners set on this view
        // fire.
        performClick();
    }
}
