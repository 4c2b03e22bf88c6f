package com.zenretia.app.baits.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zenretia.app.R;

/**
 * A bait image in the frame of ShadowedImageView: the fixed thumbnail size and corner radius of
 * that view, and the same 1px light gray border around the card once an image is shown.
 */
public class ShadowedBaitImageView extends BaitImageView {
    private int mWidth;
    private int mHeight;
    private int mRadius;

    private Paint mBorderPaint = new Paint();
    private RectF mRect = new RectF();

    public ShadowedBaitImageView(Context context) {
        this(context, null);
    }

    public ShadowedBaitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWidth = getResources().getDimensionPixelSize(R.dimen.zenretia_shadow_image_view_width);
        mHeight = getResources().getDimensionPixelSize(R.dimen.zenretia_shadow_image_view_height);
        mRadius = getResources().getDimensionPixelSize(R.dimen.zenretia_shadow_image_view_radius);
        setCornerRadius(mRadius);

        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(getResources().getColor(R.color.zenretia_textcolor_light_gray));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1);
    }

    /**
     * The size is fixed, so rows keep their layout while the image loads.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // BaitImageView draws nothing without a loaded bitmap, and neither does the border.
        if (hasValidImage()) {
            mRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
        }
    }
}
