/*
 * A square frame that draws a coloured text strip, rotated 45 degrees across its top-right corner,
 * for a savings label. init builds the strip in code at 100 by 20 density-independent pixels.
 * onMeasure forces the frame square, and onLayout moves and rotates the strip whenever the frame's
 * bounds change.
 */
package com.zenretia.app.premium.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class PremiumRibbonSavingsView extends FrameLayout {

    private static int BANNER_LENGTH_DPI = 100;
    private static int BANNER_HEIGHT_DPI = 20;

    private TextView mTextView;

    public PremiumRibbonSavingsView(Context context) {
        super(context);
        init(context);
    }

    public PremiumRibbonSavingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PremiumRibbonSavingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTextView = new TextView(context);
        mTextView.setBackgroundColor(getResources().getColor(R.color.zenretia_premium_ribbon_savings_background));
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTypeface(null, Typeface.BOLD);
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels: at density 2.0 the strip is 200 by 40 pixels.
        int length = (int) (BANNER_LENGTH_DPI * scale);
        int height = (int) (BANNER_HEIGHT_DPI * scale);
        mTextView.setLayoutParams(new ViewGroup.LayoutParams(length, height));
        addView(mTextView);
        setFocusable(false);
        setClickable(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

	    /* We know that 45-degrees means cos(pi/4) = sin(pi/4) = sqrt(2)/2 */
        if (changed) {
            // Puts the strip's centre okTopOffset in from both the top and the right edge, then
            // rotates it about that centre. Take a 200 by 40 strip in a 200-wide frame: topOffset
            // is 0.7071*100 = 70.7 and topFix is 40*0.3536 = 14.1, so okTopOffset is 56.6. Then
            // yOffset is 56.6-20 = 36.6 and xOffset is 200-56.6-100 = 43.4.
            double topOffset = Math.sin(Math.PI / 4d) * mTextView.getWidth() / 2d;
            double topFix = mTextView.getHeight() * (Math.sin(Math.PI / 4d) / 2d);

            double okTopOffset = topOffset - topFix;

            float yOffset = (float) (okTopOffset - (mTextView.getHeight() / 2d));
            float xOffset = (float) (getWidth() - okTopOffset - (mTextView.getWidth() / 2f));

            ViewPropertyAnimator.animate(mTextView).translationY(yOffset).translationX(xOffset).rotation(45f).setDuration(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is set to the measured width, giving the rotated strip a square area to sit
        // in.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
