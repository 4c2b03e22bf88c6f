/*
 * Draws an image inside a two-tone frame: a gray rectangle, a white rectangle inset inside it, and
 * the image scaled down about its center so it sits within both. The view starts hidden, and each
 * image setter, including the URL loader, makes it visible again, while setImageHidden collapses
 * it. onDraw fills the single shared mRect through adjustRect before each layer, so each layer
 * must be drawn right after its own adjustRect call.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class BorderedImageView extends ImageView
{
	/**
	 * Reused for every layer drawn in onDraw, so no rectangle is created per draw.
	 */
	private Rect	mRect			= new Rect();
	private Paint	mOuterBorderPaint	= new Paint();
	private Paint	mInnerBorderPaint;
	private int		mOuterBorderWidth;
	private int		mInnerBorderWidth;

	public BorderedImageView(Context context) {
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public BorderedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mOuterBorderPaint.setColor(getResources().getColor(android.R.color.darker_gray));
		mOuterBorderPaint.setStrokeWidth(mOuterBorderWidth);

		mInnerBorderPaint = new Paint();
		mInnerBorderPaint.setColor(Color.WHITE);
		mInnerBorderPaint.setStrokeWidth(mInnerBorderWidth);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Border widths are in pixels, 2 and 3 density-independent units, so at density 2.0 they
		// are 4 and 6 px.
		mOuterBorderWidth = (int) (2f * metrics.density);
		mInnerBorderWidth = (int) (3f * metrics.density);

		// Hidden until an image is supplied; GONE also frees its layout space.
		setVisibility(View.GONE);
	}

	public void setImageHidden() {
		setVisibility(View.GONE);
	}

	@Override
	public void setImageResource(int resId) {
		setVisibility(View.VISIBLE);
		super.setImageResource(resId);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setVisibility(View.VISIBLE);
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		setVisibility(View.VISIBLE);
		super.setImageDrawable(drawable);
	}

	public void setImageUrl(String imageUrl) {
		setVisibility(View.VISIBLE);
		try {
			UrlImageViewHelper.setUrlDrawable(this, imageUrl);
		} catch (Exception e) {

		}

	}

	/**
	 * Reads getLayoutParams, so it must be called after the view has layout params, for example
	 * after being added to a parent with them.
	 */
	public void setFitBorderToImage(boolean fit) {
		if (fit) {
			getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			setAdjustViewBounds(true);
		} else {
			getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			setAdjustViewBounds(false);
		}
	}

	/**
	 * Insets the rectangle by the padding plus the offset on every side; with offset 0 it covers
	 * the padded content area.
	 */
	private void adjustRect(int offsetX, int offsetY) {
		mRect.top = getPaddingTop() + offsetY;
		mRect.left = getPaddingLeft() + offsetX;
		mRect.right = getWidth() - getPaddingRight() - offsetX;
		mRect.bottom = getHeight() - getPaddingBottom() - offsetY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw outer border
		adjustRect(0, 0);
		// The paint keeps its default fill style, so each drawRect paints a solid block; the white
		// block drawn next, inset by the outer width, leaves a gray frame visible around it.
		canvas.drawRect(mRect, mOuterBorderPaint);

		// draw inner border
		adjustRect(mOuterBorderWidth, mOuterBorderWidth);
		canvas.drawRect(mRect, mInnerBorderPaint);

		// keep actual image from going over the borders
		float scaleX = (float) (getWidth() - (mOuterBorderWidth * 2) - (mInnerBorderWidth * 2)) / getWidth();
		float scaleY = (float) (getHeight() - (mOuterBorderWidth * 2) - (mInnerBorderWidth * 2)) / getHeight();

		// draw actual image
		canvas.save();
		canvas.scale(scaleX, scaleY, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
		canvas.restore();
	}
}
