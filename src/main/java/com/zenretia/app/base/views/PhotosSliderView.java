/*
 * Shows a horizontally scrolling strip of square photos that snaps to one photo per page. The
 * strip is filled either from image URLs, loaded by UrlImageViewHelper, or from PhotoModel
 * thumbnails. Each image is the screen width minus twice the side padding, with a margin on both
 * sides. A blank spacer at each end lets the first and last images snap into the same position as
 * the others. When the finger lifts, the touch listener scrolls to the nearest page, and an empty
 * photo array hides the whole view.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenretia.app.base.activities.ZenreTiaImagesViewerActivity;
import com.zenretia.app.base.models.PhotoModel;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class PhotosSliderView extends HorizontalScrollView {
    /**
     * HorizontalScrollView can host only one direct child, so every image and spacer goes into
     * this row.
     */
    private LinearLayout mContainerLayout;
    /**
     * Used as both the width and the height of each image. On a 1080 px screen at density 3, the
     * padding is 51 and the width is 1080 - 102 = 978.
     */
    private int mImageWidth;
    private int mImageMargin;
    private int mImagePadding;

    public PhotosSliderView(Context context) {
        this(context, null);
    }

    public PhotosSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContainerLayout = new LinearLayout(context);
        mContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainerLayout);

        // 17 dp converted to pixels and truncated. This is the gap left between the screen edge
        // and a snapped image.
        mImagePadding = (int)(17 * getResources().getDisplayMetrics().density);
        mImageWidth = getResources().getDisplayMetrics().widthPixels - mImagePadding * 2;
        mImageMargin = (int)(3 * getResources().getDisplayMetrics().density);
        // Returning true on release or cancel stops the scroll view's own handling of that event,
        // such as a fling, so the smooth snap is the only motion. All other events return false
        // and scroll normally.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    int scrollX = getScrollX();
                    // Must match the layout params built in setPhotos, or snapped positions drift
                    // away from image edges.
                    int pageWidth = mImageWidth + mImageMargin * 2;
                    // Adding half the page width before the integer division rounds to the nearest
                    // page. With page width 664 and scrollX 400, (400 + 332) / 664 = 1, so the
                    // strip snaps to 664. A page is one image plus its two margins.
                    int activePage = (scrollX + (pageWidth / 2)) / pageWidth;
                    int dest = activePage * pageWidth;
                    smoothScrollTo(dest, 0);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Clears the row and rebuilds it; photos must not be null. Tapping an image opens the viewer
     * activity with all the URLs and the tapped position.
     */
    public void setPhotos(final String[] photos) {
        mContainerLayout.removeAllViews();
        // The spacer plus the first image's left margin adds up to mImagePadding. So image k
        // starts at padding + k * pageWidth, and at scrollX = k * pageWidth it sits exactly
        // padding px from the left edge.
        int paddingViewWidth = mImagePadding - mImageMargin;
        for (int i = 0; i < photos.length; i++) {
            String imageUrl = photos[i];

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mImageWidth, mImageWidth);
            lp.leftMargin = mImageMargin;
            lp.rightMargin = mImageMargin;

            // Captured per image so each click listener reports its own position among the URLs.
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URLs are copied into a new array before they go into the intent.
                    String[] images = new String[photos.length];
                    for (int i = 0; i < photos.length; i++) {
                        images[i] = photos[i];
                    }
                    Intent intent = new Intent(getContext(),
                            ZenreTiaImagesViewerActivity.class);
                    // The URL array and the tapped index travel under the extras "images" and
                    // "index".
                    intent.putExtra("images", images);
                    intent.putExtra("index", index);
                    getContext().startActivity(intent);
                }
            });
            // Loads the image asynchronously into the view from its URL.
            UrlImageViewHelper.setUrlDrawable(imageView, imageUrl);
            mContainerLayout.addView(imageView, lp);
        }
        // Spacers are added after the images, one at position 0 and one at the end, and only when
        // there is at least one photo.
        if (photos.length > 0) {
            setVisibility(View.VISIBLE);
            View padding1 = new View(getContext());
            LinearLayout.LayoutParams lp1 =
                    new LinearLayout.LayoutParams(paddingViewWidth, mImageWidth);
            mContainerLayout.addView(padding1, 0, lp1);
            View padding2 = new View(getContext());
            LinearLayout.LayoutParams lp2 =
                    new LinearLayout.LayoutParams(paddingViewWidth, mImageWidth);
            mContainerLayout.addView(padding2, lp2);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Same layout as the URL variant, but it shows each model's thumbnail bitmap directly and
     * attaches no click listener.
     */
    public void setPhotos(final PhotoModel[] photos) {
        mContainerLayout.removeAllViews();
        int paddingViewWidth = mImagePadding - mImageMargin;
        for (int i = 0; i < photos.length; i++) {
            Bitmap imageBitmap = photos[i].getThumbnail();

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mImageWidth, mImageWidth);
            lp.leftMargin = mImageMargin;
            lp.rightMargin = mImageMargin;

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(imageBitmap);
            mContainerLayout.addView(imageView, lp);
        }
        if (photos.length > 0) {
            setVisibility(View.VISIBLE);
            View padding1 = new View(getContext());
            LinearLayout.LayoutParams lp1 = new LinearLayout
                    .LayoutParams(paddingViewWidth, mImageWidth);
            mContainerLayout.addView(padding1, 0, lp1);
            View padding2 = new View(getContext());
            LinearLayout.LayoutParams lp2 =
                    new LinearLayout.LayoutParams(paddingViewWidth, mImageWidth);
            mContainerLayout.addView(padding2, lp2);
        } else {
            setVisibility(View.GONE);
        }
    }
}
