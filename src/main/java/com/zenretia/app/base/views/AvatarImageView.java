/*
 * Square avatar view whose side, corner radius and shadow come from a Big or Small size, read from
 * an XML attribute. It loads the picture from a Facebook profile URL or the app's avatar URLs
 * through UrlImageViewHelper. onDraw clips the bitmap to a rounded rectangle inset by one dp, then
 * overlays the shadow bitmap when the border flag from BaseAvatarImageView is on.
 */
package com.zenretia.app.base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.UrlHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.Locale;

public class AvatarImageView extends BaseAvatarImageView {
	/**
	 * Shadow for the current size; onDraw casts it to BitmapDrawable.
	 */
	private Drawable mShadow;

    private AvatarImageViewSize mSize;

	/**
	 * Side length in pixels, used for both width and height.
	 */
	private int mWidth;
	private int mAvatarRadius;

    public enum AvatarImageViewSize {
        Big,
        Small
    }

    public AvatarImageView(Context context) {
		this(context, null);
	}

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Styleable index 0 holds the size name; only a case-insensitive "big" selects Big.
            // Any other value, a missing value or an exception selects Small.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView);
            final String size = ta.getString(0);
            ta.recycle();

            if (size!= null && size.equalsIgnoreCase(AvatarImageViewSize.Big.name().toLowerCase(Locale.US))) {
                setSize(AvatarImageViewSize.Big);
            } else {
                setSize(AvatarImageViewSize.Small);
            }
        } catch (Exception e) {
            setSize(AvatarImageViewSize.Small);
        }



    }

    /**
     * Reloads dimensions and the shadow drawable from resources on every call.
     */
    public void setSize(AvatarImageViewSize size) {
        mSize = size;
        if (mSize == AvatarImageViewSize.Big) {
            mWidth = getResources().getDimensionPixelSize(R.dimen.zenretia_avatar_size_big);
            mAvatarRadius = getResources().getDimensionPixelSize(R.dimen.zenretia_avatar_size_big_radius);

            mShadow = getResources().getDrawable(R.drawable.zenretia_avatar_shadow_big);
        } else {
            mWidth  = getResources().getDimensionPixelSize(R.dimen.zenretia_avatar_size_small);
            mAvatarRadius = getResources().getDimensionPixelSize(R.dimen.zenretia_avatar_size_small_radius);

            mShadow = getResources().getDrawable(R.drawable.zenretia_avatar_shadow_small);
        }
    }

    public void setFacebookUserId(long facebookUserId) {
        // User id 0 removes any profile click listener, since a Facebook avatar has no app user.
        setUserClickListener(0, null);

        // The requested size comes from the measured size, which is 0 until the view has been
        // measured.
        String imageUrl = UrlHelper.getFacebookProfileImageUrl(facebookUserId, this.getMeasuredWidth(), this.getMeasuredHeight());
        try {
            UrlImageViewHelper.setUrlDrawable(this, imageUrl, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // A null bitmap leaves the current image in place. Exceptions from the loader
                    // are swallowed below with the same effect.
                    if (loadedBitmap != null) {
                        AvatarImageView.this.setImageBitmap(loadedBitmap);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

	/**
	 * Sets the profile click listener, then picks the full avatar for Big and the thumbnail for
	 * Small.
	 */
	public void setUser(int userId, String userName) {
        setUserClickListener(userId, userName);

        String imageUrl;
        if (mSize == AvatarImageViewSize.Big) {
            imageUrl = UrlHelper.getAvatarUrl(Integer.toString(userId));
        } else {
            imageUrl = UrlHelper.getAvatarThumbUrl(Integer.toString(userId));
        }

        try {
            UrlImageViewHelper.setUrlDrawable(this, imageUrl);
        } catch (Exception e) {

        }

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes a mWidth by mWidth square.
		setMeasuredDimension(mWidth, mWidth);
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null && drawable instanceof BitmapDrawable) {
            // One dp in pixels, truncated: at density 2.0 this is a 2 px inset on each side.
            int paddingPixels = (int) (1.0f * getResources().getDisplayMetrics().density);

			Bitmap b =  ((BitmapDrawable)drawable).getBitmap();
			int bw = b.getWidth();
			int bh = b.getHeight();

			// Each axis is scaled on its own to fill the inset area, so non-square bitmaps
			// stretch. For example, a 100 px view with a 200x100 bitmap and 2 px padding gives
			// xScale 96/200 = 0.48 and yScale 96/100 = 0.96.
			float xScale = ((float) getWidth() - 2*paddingPixels) / bw;
			float yScale = ((float) getHeight() - 2*paddingPixels) / bh;
			Matrix matrix = new Matrix();
			matrix.postScale(xScale, yScale);
			matrix.postTranslate(paddingPixels, paddingPixels);
			// CLAMP repeats edge pixels outside the bitmap; the local matrix places the scaled
			// bitmap inside the inset rectangle.
			Shader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(matrix);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);

            RectF rect = new RectF(paddingPixels, paddingPixels, getWidth() - paddingPixels, getHeight() - paddingPixels);
			canvas.drawRoundRect(rect, mAvatarRadius, mAvatarRadius, paint);
		}

        // The shadow is drawn last, at its own size from the top-left corner, even when there is
        // no bitmap to draw.
        if (isUseBorder()) {
            Bitmap shadowBitmap = ((BitmapDrawable)mShadow).getBitmap();
            canvas.drawBitmap(shadowBitmap, 0, 0, null);
        }

	}
}
