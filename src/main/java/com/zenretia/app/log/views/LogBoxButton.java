/*
 * A generic log cell that shows either a text label or an image loaded from a URL. Each setter
 * shows one of the two and hides the other. Child clicks are re-dispatched through performClick,
 * and an optional hint is read from the LogBoxButton styleable.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretia.app.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class LogBoxButton extends FrameLayout implements View.OnClickListener {

    private ImageView imageView;
    private TextView labelView;

    public LogBoxButton(Context context) {
        this(context, null);
    }

    public LogBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zenretia_log_box_button, this, true);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LogBoxButton);
        // The first styleable attribute; it is null when absent, which leaves the inflated hint in
        // place.
        String hint = attributes.getString(0);
        attributes.recycle();

        labelView = (TextView) findViewById(R.id.label);
        imageView = (ImageView) findViewById(R.id.image);

        if (hint != null)
            labelView.setHint(hint);

        labelView.setOnClickListener(this);
        findViewById(R.id.zenretia_log_button).setOnClickListener(this);
    }

    /**
     * Hides the label and hands loading to UrlImageViewHelper, which fetches the URL and sets the
     * drawable on the image view.
     */
    public void setImageUrl(String url) {
        labelView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        UrlImageViewHelper.setUrlDrawable(imageView, url);
    }

    /**
     * The reverse of setImageUrl: the label is shown and the image hidden.
     */
    public void setText(String text) {
        labelView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        labelView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Turns a tap on the label or the inner button into a click on this view.
        performClick();
    }
}
