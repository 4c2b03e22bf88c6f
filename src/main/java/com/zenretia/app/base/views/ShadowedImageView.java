/*
 * Draws its bitmap scaled to fit, with rounded corners, on a white rounded card with a 1 px gray
 * outline. Its size is fixed by dimension resources. It takes up space only while its drawable is
 * a BitmapDrawable; otherwise it measures 0×0. Setting an image by resource, drawable or URL makes
 * it visible, and setImageHidden removes it from layout. A URL load applies its result only if it
 * matches the URL requested.
 */
package com.zenretia.app.base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenretia.app.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class ShadowedImageView extends ImageView {
    /**
     * The fixed measured size. onMeasure uses it no matter what the parent's measure specs ask
     * for.
     */
    private int mHeight;
    private int mWidth;
    /**
     * Corner radius of the card and the outline. The image's own radii are derived from it in
     * onDraw.
     */
    private int mShadowImageViewRadius;

    private Paint mPaint = new Paint();
    private Matrix mMatrix = new Matrix();
    private RectF mRect = new RectF();

    public ShadowedImageView(Context context) {
        this(context, null);
    }

    public ShadowedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeight = getResources().getDimensionPixelSize(R.dimen.zenretia_shadow_image_view_height);
        mWidth  = getResources().getDimensionPixelSize(R.dimen.zenretia_shadow_image_view_width);

        mShadowImageViewRadius = getResources().getDimensionPixelSize(R.dimen.zenretia_shadow_image_view_radius);
    }

    /**
     * GONE rather than INVISIBLE, so the view also stops taking space in its parent.
     */
    public void setImageHidden() {
        setVisibility(GONE);
    }

    @Override
    public void setImageResource(int resId) {
        setVisibility(VISIBLE);
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setVisibility(VISIBLE);
        super.setImageDrawable(drawable);
    }

    public void setImageUrl(final String imageUrl) {
        setVisibility(VISIBLE);
        // Clears any earlier image so a reused view shows nothing while the new URL loads.
        setImageBitmap(null);

        try {
            UrlImageViewCallback callback = new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // A view can be given a new URL before an earlier load finishes. Comparing
                    // URLs drops results for an older request, and a null bitmap leaves the view
                    // as it is.
                    if (url.equals(imageUrl)) {
                        if (loadedBitmap != null) {
                            setImageBitmap(loadedBitmap);
                            // Layout is requested because the measured size depends on whether a
                            // BitmapDrawable is present.
                            requestLayout();
                            invalidate();
                        }
                    }
                }
            };

            UrlImageViewHelper.setUrlDrawable(this , imageUrl, callback);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            setMeasuredDimension(mWidth, mHeight);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL);

            // A 1 dp inset, so the white card and the fitted image stay inside the outline.
            int padding = (int) (1 * getResources().getDisplayMetrics().density);

            mRect.set(padding, padding, getWidth() - padding, getHeight() - padding);
            canvas.drawRoundRect(mRect, mShadowImageViewRadius, mShadowImageViewRadius, mPaint);

            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            int dwidth = bitmap.getWidth();
            int dheight = bitmap.getHeight();

            float scale;
            int dx = 0, dy = 0;

            // Fit-inside scale. For a 200×100 view with padding 2 and a 400×400 bitmap: scaleX =
            // 196/400 = 0.49 and scaleY = 96/400 = 0.24. The smaller scale, 0.24, wins, giving
            // 96×96, so dx = (200-96)/2 = 52 and dy = (100-96)/2 = 2.
            float scaleX = (float)(getWidth() - (padding * 2)) / dwidth;
            float scaleY = (float)(getHeight() - (padding * 2)) / dheight;
            scale = Math.min(scaleX, scaleY);
            dwidth = (int)(dwidth * scale);
            dheight = (int)(dheight * scale);

            dx = (getWidth() - dwidth) / 2;
            dy = (getHeight() - dheight) / 2;

            // The image rectangle is centred, since the same dx and dy are cut from both sides.
            mRect.set(dx, dy, getWidth() - dx, getHeight() - dy);

            // The matrix maps bitmap pixels onto the scaled, centred rectangle, so the shader
            // paints the image exactly where the rounded rect is drawn.
            mMatrix.reset();
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(dx, dy);
            // Each radius shrinks by twice the gap on its axis and is clamped at 0. With radius
            // 10, dy = 2 gives ry = 6, while dx = 52 gives rx = 0.
            int rx = mShadowImageViewRadius - (dx * 2);
            if (rx < 0) rx = 0;

            int ry = mShadowImageViewRadius - (dy * 2);
            if (ry < 0) ry = 0;

            // CLAMP stretches edge pixels past the bitmap. The shader is created on every draw,
            // which is why the allocation lint warning is suppressed above.
            BitmapShader shader = new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mMatrix);

            mPaint.setShader(shader);

            canvas.drawRoundRect(mRect, rx, ry, mPaint);

            // The outline covers the full bounds. The shader is cleared first so the stroke uses
            // the plain gray color, not the bitmap.
            mRect.set(0, 0, getWidth(), getHeight());
            mPaint.setShader(null);
            mPaint.setColor(getContext().getResources().getColor(R.color.zenretia_textcolor_light_gray));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1);
            canvas.drawRoundRect(mRect, mShadowImageViewRadius, mShadowImageViewRadius, mPaint);

        }
    }
}
