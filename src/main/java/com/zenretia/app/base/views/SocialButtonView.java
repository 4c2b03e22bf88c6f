/*
 * A clickable framed button built from an inflated layout. Its icon is shown as the left compound
 * drawable of a label TextView. XML attributes from the SocialButtonView styleable set the
 * starting label and icon, and the setters change them later. Click listeners attach to the whole
 * frame, not to the label.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class SocialButtonView extends FrameLayout {
    private TextView mLabelView;

    public SocialButtonView(Context context) {
        this(context, null);
    }

    public SocialButtonView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates straight into this frame; the layout must contain a TextView with id label.
        LayoutInflater.from(context).inflate(R.layout.zenretia_social_button_view, this, true);

        // setBackground exists only from API 16 (Jelly Bean); older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(getResources().getDrawable(R.drawable.zenretia_social_button_view_background));
        } else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.zenretia_social_button_view_background));
        }

        mLabelView = (TextView)findViewById(R.id.label);
        // 4 dp between the icon and the label text.
        mLabelView.setCompoundDrawablePadding((int)(4 * context.getResources().getDisplayMetrics().density));

        // Any exception while reading the attributes is caught and ignored, leaving the inflated
        // label and no icon.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SocialButtonView);
            // Attribute indexes within the SocialButtonView styleable: 1 is the label, 0 the image
            String label = a.getString(1);
            Drawable image = a.getDrawable(0);
            // Recycled after both values are read; they stay usable after the TypedArray is
            // released.
            a.recycle();
            if (image != null) {
                // setCompoundDrawables draws a drawable only within its bounds, so the intrinsic
                // size is applied first.
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                mLabelView.setCompoundDrawables(image, null, null, null);
            }

            if (label != null) {
                mLabelView.setText(label);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Replaces the left icon and clears the other three sides. Bounds are set for the same reason
     * as in the constructor.
     */
    public void setImage(int resourceId) {
        Drawable image = getContext().getResources().getDrawable(resourceId);
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        mLabelView.setCompoundDrawables(image, null, null, null);
    }

    public void setTextColor(int color) {
        mLabelView.setTextColor(color);
    }

    public void setText(String text) {
        mLabelView.setText(text);
    }

    /**
     * Listens on the frame, so a tap anywhere on the button counts.
     */
    public void setOnButtonClickListener(OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }
}
