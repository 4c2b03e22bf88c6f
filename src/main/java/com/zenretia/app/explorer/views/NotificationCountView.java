/*
 * Draws a count badge: a single text view inside a frame whose background is a filled, stroked
 * GradientDrawable. onMeasure sizes the frame from the text plus padding, keeps the width at least
 * equal to the height and sets the corner radius to half the height, so one digit gives a circle
 * and longer counts give a pill.
 */
package com.zenretia.app.explorer.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class NotificationCountView extends FrameLayout {

    private static final String TAG = NotificationCountView.class.getSimpleName();

    private TextView mCountTextView;
    private GradientDrawable mGradientDrawable;

    public NotificationCountView(Context context) {
        this(context, null);
    }

    public NotificationCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.zenretia_notification_count_view, this, true);

        mCountTextView = (TextView) findViewById(R.id.zenretia_notification_count);

        mGradientDrawable = new GradientDrawable();
        // The stroke is 1dp wide, converted to pixels with the same rounding as the padding.
        mGradientDrawable.setStroke(dipsToPixels(context, 1), context.getResources().getColor(R.color.zenretia_explorer_activity_count_shadow_color));
        mGradientDrawable.setColor(context.getResources().getColor(R.color.zenretia_explorer_activity_count_background_color));

        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(mGradientDrawable);
        } else {
            setBackgroundDrawable(mGradientDrawable);
        }

        // 4dp of padding left and right and 1dp at the bottom, with none on top.
        setPadding(dipsToPixels(context, 4), 0, dipsToPixels(context, 4), dipsToPixels(context, 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the text view is measured, using the specs this view received. Example: text 20x30
        // px with 8+8 horizontal and 0+2 vertical padding gives 36x32, the width stays 36 and the
        // radius is 16.
        mCountTextView.measure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = mCountTextView.getMeasuredWidth() 
                + getPaddingLeft() 
                + getPaddingRight();
        int measureHeight = mCountTextView.getMeasuredHeight() 
                + getPaddingBottom()
                + getPaddingTop();
        
        measureWidth = Math.max(measureHeight, measureWidth);
        mGradientDrawable.setCornerRadius(measureHeight/2f);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    public void setNotificationBackgroundColor(int color) {
        // Only the fill changes; the stroke color set in the constructor stays.
        mGradientDrawable.setColor(color);
    }

    public void setCount(int count) {
        mCountTextView.setText(Integer.toString(count));
    }
    
    private int dipsToPixels(Context context, int dps) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 1dp at density 1.5 gives
        // (int)(2.0) = 2.
        return (int) (dps * scale + 0.5f);
    }
}
