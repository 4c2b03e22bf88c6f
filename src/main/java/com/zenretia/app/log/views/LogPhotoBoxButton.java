/*
 * Photo cell that shows an empty placeholder until photos are added, then a LinearLayout of
 * LogPhotoImageView thumbnails. Each thumbnail's delete button opens a confirmation dialog.
 * Confirming only passes the thumbnail's index to the RemovePhotoListener; the view changes only
 * when the owner calls removePhoto. The index the listener receives is therefore the same one
 * removePhoto expects. Taps on the inner button are forwarded as clicks on this cell.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenretia.app.R;
import com.zenretia.app.log.interfaces.RemovePhotoListener;

import org.holoeverywhere.app.AlertDialog;

public class LogPhotoBoxButton extends FrameLayout {

    private View mEmptyView;
    private LinearLayout mPhotosLayout;
    /**
     * May stay null; confirming a deletion then just closes the dialog.
     */
    private RemovePhotoListener mDeletePhotoListener;

    public LogPhotoBoxButton(Context context) {
        this(context, null);
    }

    public LogPhotoBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zenretia_log_photo_box_button, this, true);

        // Let photos draw beyond the bounds of this cell
        setClipChildren(false);
        setClipToPadding(false);

        mEmptyView = findViewById(R.id.empty);
        mPhotosLayout = (LinearLayout) findViewById(R.id.photos);

        findViewById(R.id.zenretia_log_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
    }

    public void setRemovePhotoListener(RemovePhotoListener listener) {
        mDeletePhotoListener = listener;
    }

    /**
     * The Bitmap and URL overloads differ only in how the image is loaded; both hide the
     * placeholder and append the thumbnail at the end.
     */
    public void addPhoto(Bitmap bitmap) {
        // Hide empty view
        if (mEmptyView.getVisibility() == View.VISIBLE)
            mEmptyView.setVisibility(View.GONE);

        final LogPhotoImageView imageView = new LogPhotoImageView(getContext());
        imageView.setImageBitmap(bitmap);
        imageView.setOnRemovePhotoClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up when the delete button is tapped, not when the photo was
                // added, so it stays correct after earlier photos are removed. With photos A, B
                // and C, once A is removed, tapping C's delete gives 1.
                final int index = mPhotosLayout.indexOfChild(imageView);
                askRemovePhoto(index);
            }
        });

        // Each thumbnail is a square of the medium catch image size, read from the dimension
        // resource as whole pixels.
        int photoSize = getContext().getResources().getDimensionPixelSize(R.dimen.zenretia_catch_image_size_medium);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(photoSize, photoSize);
        mPhotosLayout.addView(imageView, layoutParams);
    }

    public void addPhoto(String image) {
        // Hide empty view
        if (mEmptyView.getVisibility() == View.VISIBLE)
            mEmptyView.setVisibility(View.GONE);

        final LogPhotoImageView imageView = new LogPhotoImageView(getContext());
        imageView.setImageUrl(image);
        imageView.setOnRemovePhotoClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index = mPhotosLayout.indexOfChild(imageView);
                askRemovePhoto(index);
            }
        });

        int photoSize = getContext().getResources().getDimensionPixelSize(R.dimen.zenretia_catch_image_size_medium);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(photoSize, photoSize);
        mPhotosLayout.addView(imageView, layoutParams);
    }

    /**
     * index is fixed when the dialog opens and is passed unchanged to the listener if the user
     * confirms.
     */
    private void askRemovePhoto(final int index) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(R.string.zenretia_photo_delete_title);
        dialog.setMessage(R.string.zenretia_photo_delete_message);
        dialog.setNegativeButton(R.string.zenretia_photo_delete_button_negative, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.zenretia_photo_delete_button_positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mDeletePhotoListener != null)
                    mDeletePhotoListener.removePhoto(index);
            }
        });
        dialog.show();
    }

    /**
     * Removing the last photo brings the placeholder back, the reverse of addPhoto hiding it;
     * index must be within the current child count.
     */
    public void removePhoto(int index) {
        mPhotosLayout.removeViewAt(index);
        if (mPhotosLayout.getChildCount() == 0)
            mEmptyView.setVisibility(View.VISIBLE);
    }
}
