/*
 * A single photo thumbnail used by LogPhotoBoxButton, holding a bordered image from a bitmap or a
 * URL with a delete button overlaid. It does not handle deletion itself. The owner supplies the
 * delete button's click listener and decides what follows.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenretia.app.R;
import com.zenretia.app.base.views.BorderedImageView;

public class LogPhotoImageView extends FrameLayout {

    private BorderedImageView mImageView;
    private View mDeleteView;

    public LogPhotoImageView(Context context) {
        this(context, null);
    }

    public LogPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zenretia_log_photo_imageview, this, true);

        // Let the image and delete button draw beyond this view's bounds
        setClipChildren(false);
        setClipToPadding(false);

        mImageView = (BorderedImageView) findViewById(R.id.zenretia_bordered_imageview);
        mDeleteView = findViewById(R.id.delete_button);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void setImageUrl(String image) {
        mImageView.setImageUrl(image);
    }

    /**
     * Only the delete button gets this listener; taps on the image itself are not handled here.
     */
    public void setOnRemovePhotoClickListener(OnClickListener onClickListener) {
        mDeleteView.setOnClickListener(onClickListener);
    }
}
