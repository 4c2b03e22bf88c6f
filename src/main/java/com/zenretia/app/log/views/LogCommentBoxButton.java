/*
 * A comment cell with one label and an optional hint from the LogBoxButton styleable. Taps on the
 * label or the inner button are forwarded through performClick to this view's own click listener.
 * That is how AddMomentGridView receives them.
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

public class LogCommentBoxButton extends FrameLayout implements View.OnClickListener {

    private TextView labelView;

    public LogCommentBoxButton(Context context) {
        this(context, null);
    }

    public LogCommentBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zenretia_log_comment_box_button, this, true);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LogBoxButton);
        String hint = attributes.getString(0);
        attributes.recycle();

        labelView = (TextView) findViewById(R.id.label);

        if (hint != null)
            labelView.setHint(hint);

        labelView.setOnClickListener(this);
        findViewById(R.id.zenretia_log_button).setOnClickListener(this);
    }

    /**
     * Text replaces the hint; setting an empty string lets the hint show again.
     */
    public void setText(String text) {
        labelView.setText(text);
    }

    @Override
    public void onClick(View v) {
        performClick();
    }
}
