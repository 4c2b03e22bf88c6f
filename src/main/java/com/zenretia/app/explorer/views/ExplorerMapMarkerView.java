/*
 * Draws a fishing-water map icon, with an optional circular avatar overlapping its top-left corner
 * and an optional activity count badge overlapping its top-right corner. The two extras are never
 * attached as children: this view measures, lays out and draws them by hand. onMeasure computes
 * the paddings that onDraw and the anchor getters reuse, so the setters must be called before the
 * view is measured, since neither one requests a new layout.
 */
package com.zenretia.app.explorer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.R;

public class ExplorerMapMarkerView extends View {

    /**
     * Avatar size in dips; it is converted to pixels once, at construction.
     */
    private static final int AVATAR_WIDTH_DIP = 25;

    /**
     * Fraction of the avatar's height by which the icon is pushed down and right, leaving that
     * much of the avatar outside the icon.
     */
    private static final float OFFSET_PERCENTAGE_AVATAR = 0.5f;
    /**
     * Fraction of the badge's height that rises above the icon's top edge.
     */
    private static final float OFFSET_PERCENTAGE_ACTIVITY_COUNT_VIEW = 0.4f;

    private Bitmap mFishingWaterMapIconBitmap;

    private int mFishingWaterIconPaddingRight;
    private int mFishingWaterIconPaddingLeft;
    private int mFishingWaterIconPaddingTop;
    private int mAvatarPixelWidth;
    private NotificationCountView mActivityCountView;
    private int mActivityViewOffset;
    private CircularAvatarImageView mCircularAvatarImageView;

    public ExplorerMapMarkerView(Context context, boolean isFollowed, boolean isEmpty) {
        this(context, null, isFollowed, isEmpty);
    }

    public ExplorerMapMarkerView(Context context, AttributeSet attrs, boolean isFollowed, boolean isEmpty) {
        this(context, attrs, 0, isFollowed, isEmpty);
    }

    public ExplorerMapMarkerView(Context context, AttributeSet attrs, int defStyle, boolean isFollowed, boolean isEmpty) {
        super(context, attrs, defStyle);

        mAvatarPixelWidth = dipsToPixels(AVATAR_WIDTH_DIP);

        // Followed takes precedence over empty when both flags are true.
        if (isFollowed) {
            mFishingWaterMapIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zenretia_map_fishingwater_following);
        } else if (isEmpty) {
            mFishingWaterMapIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zenretia_map_fishingwater_empty);
        } else {
            mFishingWaterMapIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zenretia_map_fishingwater);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Paddings are reset on each pass so that a removed avatar or badge stops reserving space.
        mFishingWaterIconPaddingRight = 0;
        mFishingWaterIconPaddingTop = 0;
        mFishingWaterIconPaddingLeft = 0;

        if (mCircularAvatarImageView != null) {
            // The avatar is always forced to an exact square, whatever specs this view receives.
            mCircularAvatarImageView.measure(MeasureSpec.makeMeasureSpec(mAvatarPixelWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mAvatarPixelWidth, MeasureSpec.EXACTLY));

            mFishingWaterIconPaddingTop = (int)(mCircularAvatarImageView.getMeasuredHeight() * OFFSET_PERCENTAGE_AVATAR);
            mFishingWaterIconPaddingLeft = mFishingWaterIconPaddingTop;
        }

        if (mActivityCountView != null) {
            // The badge is measured unconstrained so that it takes its natural size.
            mActivityCountView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            mActivityViewOffset = (int)(mActivityCountView.getMeasuredHeight() * OFFSET_PERCENTAGE_ACTIVITY_COUNT_VIEW);
            mFishingWaterIconPaddingRight = mActivityViewOffset;

            // Take the normal padding top that we already have and the distance needed to compensate it.
            mFishingWaterIconPaddingTop = Math.max(mFishingWaterIconPaddingTop, mFishingWaterIconPaddingRight);
        }

        // Example at density 2: a 50 px avatar gives left and top padding of 25; a 30 px tall
        // badge gives an offset and right padding of 12; the top stays max(25, 12) = 25. A 60x80
        // icon then measures 97x105.
        this.setMeasuredDimension(mFishingWaterIconPaddingLeft + mFishingWaterIconPaddingRight + mFishingWaterMapIconBitmap.getWidth(),
                mFishingWaterIconPaddingTop + mFishingWaterMapIconBitmap.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mCircularAvatarImageView != null) {
            // Both extras sit at the origin; the badge is moved into place by the canvas
            // translation in onDraw.
            mCircularAvatarImageView.layout(0, 0,
                    mCircularAvatarImageView.getMeasuredWidth(),
                    mCircularAvatarImageView.getMeasuredHeight());
        }

        if (mActivityCountView != null) {
            mActivityCountView.layout(0, 0,
                    mActivityCountView.getMeasuredWidth(),
                    mActivityCountView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Equals the measured width, worked out again from the paddings.
        final int viewWidth = mFishingWaterMapIconBitmap.getWidth() + mFishingWaterIconPaddingLeft + mFishingWaterIconPaddingRight;

        canvas.drawBitmap(mFishingWaterMapIconBitmap, mFishingWaterIconPaddingLeft, mFishingWaterIconPaddingTop, null);

        if (mCircularAvatarImageView != null) {
            mCircularAvatarImageView.draw(canvas);
        }

        if (mActivityCountView != null) {
            // In the example, a 30 px badge lands at x = 97 - 30 = 67 and y = 25 - 12 = 13, so 12
            // px of it sits above the icon and the rest overlaps it.
            canvas.translate(viewWidth - mActivityCountView.getWidth(), mFishingWaterIconPaddingTop - mActivityViewOffset);
            mActivityCountView.draw(canvas);
        }
    }

    private NotificationCountView createActivityCountView(int activityCount) {
        final NotificationCountView activityCountView = new NotificationCountView(getContext());

        activityCountView.setCount(activityCount);

        return activityCountView;
    }

    private CircularAvatarImageView createAvatarView(Bitmap bitmap) {
        final CircularAvatarImageView avatarView = new CircularAvatarImageView(getContext());
        avatarView.setImageBitmap(bitmap);
        return avatarView;
    }

    public void setActivityCount(int activityCount) {
        // A count of zero or less removes the badge entirely.
        if (activityCount > 0) {
            mActivityCountView = createActivityCountView(activityCount);
        } else {
            mActivityCountView = null;
        }
    }

    public void setAvatarImageBitmap(Bitmap bitmap) {
        // A new avatar view is created on each call; a null bitmap removes the avatar.
        if (bitmap != null) {
            mCircularAvatarImageView = createAvatarView(bitmap);
        } else {
            mCircularAvatarImageView = null;
        }
    }

    /**
     * Converts dips to pixels.
     */
    private int dipsToPixels(int nrDips) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)(nrDips * scale + 0.5f);
    }

    public float getHorizontalAnchorPointPercentage() {
        // Fraction of the width at the icon's horizontal centre, e.g. (25 + 30) / 97 ≈ 0.57; it is
        // only meaningful after layout, since getWidth is zero before then.
        return ((float)mFishingWaterIconPaddingLeft + (float)mFishingWaterMapIconBitmap.getWidth() / 2) / getWidth();
    }

    // Anchors 9 pixels above the bottom edge of the marker.
    public float getVerticalAnchorPointPercentage () {
        // With a height of 105 this gives 96 / 105 ≈ 0.91.
        return (getHeight() - 9f) / getHeight();
    }
}
