/*
 * Image view that paints its bitmap clipped to a circle, with an optional white ring, and can load
 * an avatar by URL through a Volley ImageLoader and bitmap cache shared by every instance. The
 * current request is kept in mImageContainer, so setting the same URL again does nothing and
 * setting a different one cancels the old load. Detaching cancels the load and drops the bitmap,
 * and attaching again reloads mAvatarUrl. onMeasure computes the circle radius that onDraw depends
 * on.
 */
package com.zenretia.app.explorer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.models.LruBitmapCache;
import com.zenretia.app.base.views.BaseAvatarImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class CircularAvatarImageView extends BaseAvatarImageView {

    /**
     * Static, so all avatar views share one queue and cache; they are built from the context of
     * the first view constructed.
     */
    private static ImageLoader sImageLoader;
    private static RequestQueue sRequestQueue;
    private static LruBitmapCache sLruBitmapCache;
    /**
     * Handle for the pending or finished load of mAvatarUrl; null means nothing is loading, which
     * onAttachedToWindow reads as a cue to reload.
     */
    private ImageLoader.ImageContainer mImageContainer;

    private Matrix mMatrix;
    private Paint mPaint;

    // Radius of the avatar image
    private int mAvatarImageRadius;

    // Size of the stroke around the circle
    private int mOuterCircleLineWidth;

    // URL of the user's avatar
    private String mAvatarUrl;

    public CircularAvatarImageView(Context context) {
        this(context, null);
    }

    public CircularAvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularAvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only the queue is tested because all three statics are created together in this block.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context);
            sLruBitmapCache = new LruBitmapCache(context);
            sImageLoader = new ImageLoader(sRequestQueue, sLruBitmapCache);
        }

        mPaint = new Paint();
        mMatrix = new Matrix();

        updateOuterCircleLineWidth();
    }

    /**
     * Empties the shared cache, so every avatar view fetches its next image from the network.
     */
    public static void clearImageCache() {
        if (sLruBitmapCache != null) { sLruBitmapCache.evictAll(); }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The ring is drawn outside this radius, so for a 50 px view with a 2 px ring the radius
        // is 23 and the circle centre sits at 25.
        mAvatarImageRadius = (getMeasuredWidth() / 2) - mOuterCircleLineWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Drawables that are not bitmaps, and a null drawable, cause nothing to be drawn.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            // Get bitmap from the the ImageView.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();

            // Scales the image so that it fits entirely within the circle.
            float scaleWidth = ((float) getWidth() - mOuterCircleLineWidth * 2 ) / imageWidth;
            float scaleHeight = ((float) getHeight() - mOuterCircleLineWidth * 2 ) / imageHeight;

            // Sets the BitmapShader's matrix.
            mMatrix.reset();
            // Scaling comes before translating so that the inset is in view pixels. Each axis is
            // scaled on its own: a 50 px view with a 2 px ring and a 100x200 bitmap gives 0.46 and
            // 0.23, which stretches the image to fill the inset square.
            mMatrix.postScale(scaleWidth, scaleHeight);
            mMatrix.postTranslate(mOuterCircleLineWidth, mOuterCircleLineWidth);

            // CLAMP repeats the edge pixels if the circle reaches past the scaled bitmap.
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapShader.setLocalMatrix(mMatrix);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setShader(bitmapShader);
            canvas.drawCircle(mOuterCircleLineWidth + mAvatarImageRadius,
                    mOuterCircleLineWidth + mAvatarImageRadius,
                    mAvatarImageRadius,
                    mPaint);

            if (isUseBorder()) {
                // Draw border
                mPaint.setShader(null);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mOuterCircleLineWidth);

                mPaint.setColor(Color.WHITE);
                // A stroke is centred on its path, so adding half the width places the ring just
                // outside the image: with radius 23 and width 2 it spans 23 to 25, ending at the
                // view's half-width.
                canvas.drawCircle(mOuterCircleLineWidth + mAvatarImageRadius,
                        mOuterCircleLineWidth + mAvatarImageRadius,
                        mAvatarImageRadius + mOuterCircleLineWidth / 2f,
                        mPaint);
            }
        }
    }

    @Override
    public void setUseBorder(boolean value) {
        super.setUseBorder(value);
        // The new width takes effect in the radius only at the next measure.
        updateOuterCircleLineWidth();
    }

    private void updateOuterCircleLineWidth() {
        if (isUseBorder()) {
            // At density 1.5 one dip becomes int(1.5 + 0.5) = 2 pixels.
            mOuterCircleLineWidth = dipsToPixels(1);
        } else {
            mOuterCircleLineWidth = 0;
        }
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String url) {
        mAvatarUrl = url;

        // If the request was for this url, then there is no need to proceed.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(mAvatarUrl)) {
                return;
            } else {
                // Cancelling keeps a late response for the old URL from replacing the new avatar.
                mImageContainer.cancelRequest();
            }
        }

        if (mAvatarUrl != null) {
            mImageContainer = sImageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can call this at once with a null bitmap when the image is not
                    // cached, which hides the view until the real response arrives.
                    if (response.getBitmap() != null) {
                        setImageBitmap(response.getBitmap());
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // A null URL clears the image and removes the view from layout.
            mImageContainer = null;
            setImageBitmap(null);
            setVisibility(View.GONE);
        }
    }

    /**
     * Converts dips to pixels.
     */
    private int dipsToPixels(int nrDips) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 25 dips at density 1.5 give
        // 38.
        return (int) (nrDips * scale + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the avatar if a pending load was cancelled on detach.
        if (mImageContainer == null && mAvatarUrl != null) {
            setAvatarUrl(mAvatarUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the container lets onAttachedToWindow detect that a reload is needed.
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            setImageBitmap(null);
            mImageContainer = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * Sets the click listener for the given user and loads that user's avatar.
     */
    public void setUser(int id, String userName) {
        setUserClickListener(id, userName);

        // Loads through UrlImageViewHelper rather than the shared ImageLoader, and leaves
        // mAvatarUrl and mImageContainer unchanged.
        String imageUrl = UrlHelper.getAvatarUrl(Integer.toString(id));

        try {
            // Any exception is swallowed, so a failed load leaves the current image in place.
            UrlImageViewHelper.setUrlDrawable(this, imageUrl);
        } catch(Exception ignored) {}
    }
}
