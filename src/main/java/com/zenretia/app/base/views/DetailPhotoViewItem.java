/*
 * Frame that shows one bordered photo centered inside 8 dp of padding and caps the photo's height
 * so the whole item stays within a dimension resource. Image setters and the click listener are
 * forwarded to the inner BorderedImageView, so clicks register on the photo, not on the padding
 * around it.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zenretia.app.R;

public class DetailPhotoViewItem extends FrameLayout {
	private BorderedImageView mImageView;
	private int mPadding;
	private int mMaximumHeight;

	public DetailPhotoViewItem(Context context) {
		super(context);

		mImageView = new BorderedImageView(context);
		addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Called after addView so the image view already has layout params to change.
		mImageView.setFitBorderToImage(true);

		mPadding = (int) (8f * context.getResources().getDisplayMetrics().density);
		setPadding(mPadding, mPadding, mPadding, mPadding);

		// calculate the maximum height
		mMaximumHeight = context.getResources().getDimensionPixelSize(R.dimen.zenretia_detail_photo_max_height) - (mPadding * 2);
	}

	public void setImageResource(int resId) {
		mImageView.setImageResource(resId);
	}

	public void setImageDrawable(Drawable drawable) {
		mImageView.setImageDrawable(drawable);
	}

	public void setImageUrl(String imageUrl) {
		mImageView.setImageUrl(imageUrl);
	}

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mImageView.setOnClickListener(l);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		this.measureChild(mImageView, widthMeasureSpec, heightMeasureSpec);
		int measuredHeight = mImageView.getMeasuredHeight();

		// Example: at density 2 the padding is 16 px; with a 400 px dimension the cap is 368, so a
		// photo measured at 500 px is remeasured at exactly 368 and the item ends up 400 px tall.
		if (measuredHeight > mMaximumHeight) {
			// resize the photo
			int measureSpecHeight = MeasureSpec.makeMeasureSpec(mMaximumHeight, MeasureSpec.EXACTLY);

			mImageView.measure(widthMeasureSpec, measureSpecHeight);
			measuredHeight = mImageView.getMeasuredHeight();
		}

		measuredHeight += mPadding * 2;

		// Width always takes the size from the parent spec whatever its mode; height is the
		// photo's plus padding at top and bottom.
		setMeasuredDimension(widthSize, measuredHeight);
	}
}
