package com.zenretia.app.base.models;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * A photo chosen or taken by the user: where it is stored and a thumbnail to show. Log models that
 * hold photos travel in Intents, so the model is Serializable; the thumbnail is not serialized and
 * has to be loaded again from the path (see ImageHelper.loadPictureFromPhotoModel).
 */
public class PhotoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private transient Bitmap mThumbnail;
    private String mPath;

    public PhotoModel(Bitmap thumbnail, String path) {
        mThumbnail = thumbnail;
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        mThumbnail = thumbnail;
    }

    /**
     * Size in bytes of the file at the path; 0 when there is no such file.
     */
    public long getFileSize() {
        return new File(mPath).length();
    }

    /**
     * The path as a Uri, e.g. "content://media/external/images/media/12"; null without a path.
     */
    public Uri getUri() {
        return mPath != null ? Uri.parse(mPath) : null;
    }
}
