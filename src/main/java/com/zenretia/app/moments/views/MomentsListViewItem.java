/*
 * A list row for one moment that inflates its own layout into itself, adds uniform padding and
 * caches its image and three text views. The setters then only forward values to those cached
 * views.
 */
package com.zenretia.app.moments.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.BorderedImageView;

public class MomentsListViewItem extends RelativeLayout {

    private BorderedImageView mMomentImage;
    private TextView mTitle;
    private TextView mTime;
    private TextView mDescription;


    public MomentsListViewItem(Context context) {
        super(context);

        // Passing this with attachToRoot true makes this layout the parent of the inflated views,
        // which is why findViewById on this finds them below.
        LayoutInflater.from(context).inflate(R.layout.zenretia_moments_listitem, this, true);

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 8 density-independent pixels to pixels: density 2.0 gives 16, density 1.5 gives
        // 12, and the cast truncates any fraction.
        final int padding  = (int) (8 * scale);
        this.setPadding(padding, padding, padding, padding);

        mMomentImage = (BorderedImageView) this.findViewById(R.id.moment_image);
        mMomentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTime = (TextView) this.findViewById(R.id.moment_time);
        mTitle = (TextView) this.findViewById(R.id.moment_title);
        mDescription = (TextView) this.findViewById(R.id.moment_description);
    }

    public void setTitle(String title) {
        this.mTitle.setText(title);
    }

    public void setTime(String time) {
        this.mTime.setText(time);
    }

    public void setDescription(String description) {
        this.mDescription.setText(description);
    }

    public void setImage(String imageUrl) {
        this.mMomentImage.setImageUrl(imageUrl);
    }

    /**
     * INVISIBLE keeps the image's space in the layout, so the other views stay where they would be
     * with an image.
     */
    public void hideImage() {
        this.mMomentImage.setVisibility(View.INVISIBLE);
    }
}
