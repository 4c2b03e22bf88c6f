/*
 * Hosts the moment-logging grid, whose layout holds photo, map, comment and Facebook cells. It
 * passes listeners down to those cells and pushes model values into them. Taps on the photo, map
 * and comment cells come back through onClick, which turns each into a picker key for the one
 * LogBoxButtonListener. selectedValue runs the other way, copying one MomentModel field into the
 * matching cell by key. mapViews must run after inflation, because it finds the cells by id.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.zenretia.app.R;
import com.zenretia.app.base.models.PositionModel;
import com.zenretia.app.log.interfaces.LogBoxButtonListener;
import com.zenretia.app.log.interfaces.RemovePhotoListener;
import com.zenretia.app.log.models.MomentModel;

public class AddMomentGridView extends FrameLayout implements View.OnClickListener {

    /**
     * Receives picker requests from onClick; while it is null, taps on the cells are ignored.
     */
    private LogBoxButtonListener mListener;

    private LogPhotoBoxButton mPhoto;
    private LogMapBoxButton mMap;
    private LogFacebookBoxButton mFacebook;
    private LogCommentBoxButton mComment;

    public AddMomentGridView(Context context) {
        this(context, null);
    }

    public AddMomentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zenretia_log_add_moment_grid_view, this, true);

        mapViews();
    }

    public void setOnSelectListener(LogBoxButtonListener listener) {
        mListener = listener;
    }

    public void setOnFacebookChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        mFacebook.setOnCheckedChangeListener(listener);
    }

    public void setOnPrivatePositionCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mMap.setOnPrivatePositionCheckedChangedListener(listener);
    }

    public void setRemovePhotoListener(RemovePhotoListener listener) {
        mPhoto.setRemovePhotoListener(listener);
    }

    /**
     * Reads key from item and updates the one cell that key maps to; any other key is ignored.
     * Matching ignores case except for mfmMap. FacebookPush and privatePosition are parsed as
     * integers and count as checked only when equal to 1, so a stored "0" or "2" both uncheck.
     */
    public void selectedValue(String key, MomentModel item) {
        Object value = item.get(key);
        if (key.equalsIgnoreCase("description")) {
            mComment.setText(value.toString());
        }
        else if (key.equals("mfmMap")) {
            PositionModel position = (PositionModel) value;
            if (mMap != null ) {
                mMap.setLocation(position.getLatitude(), position.getLongitude());
            }
        }
        else if (key.equalsIgnoreCase("FacebookPush")) {
            mFacebook.setChecked(Integer.parseInt(value.toString()) == 1);
        }
        else if (key.equalsIgnoreCase("privatePosition")) {
            mMap.setPrivatePositionChecked(Integer.parseInt(value.toString()) == 1);
        }
    }

    public void addPhoto(Bitmap photo) {
        mPhoto.addPhoto(photo);
    }

    public void removePhoto(int index) {
        mPhoto.removePhoto(index);
    }

    private void mapViews() {
        mPhoto = (LogPhotoBoxButton) findViewById(R.id.log_photo);
        mPhoto.setOnClickListener(this);

        mMap = (LogMapBoxButton) findViewById(R.id.log_map);
        mMap.setOnClickListener(this);

        mComment = (LogCommentBoxButton) findViewById(R.id.log_comment);
        mComment.setOnClickListener(this);

        // The Facebook cell gets no click listener here; its checkbox changes are reported through
        // setOnFacebookChangedListener instead.
        mFacebook = (LogFacebookBoxButton) findViewById(R.id.log_facebook);
    }

    @Override
    public void onClick(View view) {
        if (mListener != null ) {
            // mfmMap and description are the same keys selectedValue handles. photos has no case
            // there, and photos are pushed in through addPhoto. The Facebook cell is never
            // registered with this listener, so it never produces a request.
            if (view == mPhoto) {
                mListener.openPickerForKey("photos");
            }
            else if (view == mMap) {
                mListener.openPickerForKey("mfmMap");
            }
            else if (view == mComment) {
                mListener.openPickerForKey("description");
            }
        }
    }
}
