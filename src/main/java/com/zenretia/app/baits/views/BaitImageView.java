/*
 * Draws a bait image inside a rounded white card, optionally with a second image over the
 * bottom-right quarter. setBait picks the URLs: with color, the product group image is the main
 * drawable and the bait image loads separately as the overlay; without color, the bait image alone
 * is the main drawable. onDraw draws nothing unless the drawable is a BitmapDrawable. It then
 * paints the card, the main bitmap scaled and centred, and the overlay once it has arrived.
 * mOverlayUrl matches asynchronous overlay results to the latest setBait call.
 */
package com.zenretia.app.baits.views;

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

import com.zenretia.app.base.helpers.UrlHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class BaitImageView extends ImageView {
    private String mOverlayUrl;
    private Bitmap mOverlayImage;
    private int mRadius;

    private UrlImageViewCallback mOverlayLoadedCallback = new UrlImageViewCallback() {
        @Override
        public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
            // If setBait has been called again, mOverlayUrl has changed and the earlier overlay
            // result is dropped; when mOverlayUrl is null, equals is false.
            if (url.equals(mOverlayUrl)) {
                mOverlayImage = loadedBitmap;

                if (mOverlayImage != null) {
                    // Requests a new layout and a redraw so the overlay appears once its bitmap
                    // has loaded.
                    requestLayout();
                    invalidate();
                }
            }
        }
    };

    public BaitImageView(final Context context) {
        this(context, null);
    }

    public BaitImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A radius in pixels; nothing is invalidated here, so it takes effect on the next draw.
     */
    public void setCornerRadius(int cornerRadius) {
        mRadius = cornerRadius;
    }

    public void setBait(int baitId, int productGroupId, boolean hasColor) {
        // Clears both images first so a reused view does not show the previous bait while the new
        // ones load.
        setImageBitmap(null);
        mOverlayImage = null;
        mOverlayUrl = null;
        String url;
        if (hasColor) {
            url = UrlHelper.getBaitProductGroupLargeUrl(productGroupId);

            mOverlayUrl = UrlHelper.getBaitLargeUrl(baitId);
            try {
                UrlImageViewHelper.loadUrlDrawable(
                        getContext(),
                        mOverlayUrl,
                        mOverlayLoadedCallback);
            } catch (Exception e) {
                // Image loading failures are ignored
            }
        } else {
            url = UrlHelper.getBaitLargeUrl(baitId);
        }

        try {
            UrlImageViewHelper.setUrlDrawable(this, url);
        } catch (Exception e) {
            // Image loading failures are ignored
        }
    }

    public boolean hasValidImage() {
        Drawable drawable = getDrawable();

        // The instanceof test is already false for null; placeholder drawables that are not
        // bitmaps count as invalid.
        return drawable != null && drawable instanceof BitmapDrawable;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        // Returns without calling super.onDraw, so non-bitmap drawables are never shown.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // A 1 dp inset for the card and the image area.
        int padding = (int) (1 * getResources().getDisplayMetrics().density);
        RectF rect = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        drawBaitImage(canvas, bitmap, padding);

        if (mOverlayImage != null) {
            drawBaitOverlayImage(canvas, mOverlayImage, padding);
        }
    }

    private void drawBaitImage(Canvas canvas, Bitmap bitmap, int padding) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float scaleWidth = (((float) getWidth()) - 2 * padding) / bitmapWidth;
        float scaleHeight = (((float) getHeight()) - 2 * padding) / bitmapHeight;

        // For a 100x60 view with padding 1 and a 200x100 bitmap: scaleWidth = 98/200 = 0.49 and
        // scaleHeight = 58/100 = 0.58, so scale is 0.49.
        float scale = Math.min(scaleWidth, scaleHeight);

        // The int compound assignment truncates: 200 and 100 become 98 and 49 in the example.
        bitmapWidth *= scale;
        bitmapHeight *= scale;

        // This centres the image: startX = (100-98)/2 = 1 and startY = (60-49)/2 = 5 with integer
        // division.
        int startX = (getWidth() - bitmapWidth) / 2;
        int startY = (getHeight() - bitmapHeight) / 2;

        // The rect is symmetric, because right and bottom subtract the same start offsets.
        RectF rect = new RectF(startX, startY, getWidth() - startX, getHeight() - startY);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(startX, startY);

        // The corner radius shrinks by twice the inset; with mRadius 10 the example gives radiusX
        // 8 and radiusY 0.
        int radiusX = mRadius - startX * 2;
        if (radiusX < 0) {
            radiusX = 0;
        }

        int radiusY = mRadius - startY * 2;
        if (radiusY < 0) {
            radiusY = 0;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The matrix maps the scaled bitmap onto the rect, so the rounded rect clips the image to
        // its corners.
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        canvas.drawRoundRect(rect, radiusX, radiusY, paint);
    }

    private void drawBaitOverlayImage(Canvas canvas, Bitmap bitmap, int padding) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // The size of the bottom-right quarter, less the padding.
        int desiredWidth = getWidth() / 2 - padding;
        int desiredHeight = getHeight() / 2 - padding;

        // Scales against the whole view, not the quarter: a 50x50 bitmap in a 100x100 view gives
        // scale 2, so it becomes 100x100.
        float scaleWidth = ((float) getWidth()) / bitmapWidth;
        float scaleHeight = ((float) getHeight()) / bitmapHeight;

        float scale = Math.min(scaleWidth, scaleHeight);

        bitmapWidth *= scale;
        bitmapHeight *= scale;

        // Centres the scaled bitmap on the quarter: 100/2 - (100-49)/2 = 50 - 25 = 25, so its
        // centre lands at 75.
        int startX = (getWidth() / 2 - (bitmapWidth - desiredWidth) / 2);
        int startY = (getHeight() / 2 - (bitmapHeight - desiredHeight) / 2);

        // Only this bottom-right quarter is painted, so the oversized overlay is clipped to it.
        RectF rect = new RectF(getWidth() / 2, getHeight() / 2, getWidth() - padding, getHeight() - padding);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(startX, startY);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
    }
}
