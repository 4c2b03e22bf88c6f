/*
 * Shows an array of photo objects as plain ImageViews, one per row. The adapter starts with an
 * empty array. setPhotos swaps in a whole new array and tells the list to redraw. Only entries
 * that are Bitmaps are drawn into their views.
 */
package com.zenretia.app.pickers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

public class PhotosListAdapter extends BaseAdapter implements ListAdapter {
    private static final String TAG = PhotosListAdapter.class.getSimpleName();

    private Context m_context;
    private Object[] m_data;

    public PhotosListAdapter(Context context) {
        m_context = context;
        m_data = new Object[] {};
    }

    @Override
    public int getCount() {
        return m_data.length;
    }

    @Override
    public Object getItem(int i) {
        return m_data[i];
    }

    @Override
    public long getItemId(int i) {
        return m_data[i].hashCode();
    }

    /**
     * The given array is stored as passed, not copied. It must not be null, because getCount reads
     * its length.
     */
    public void setPhotos(Object[] data) {
        m_data = data;
        // Notifying makes the attached list call getCount and getView again for the new array.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object entry = getItem(position);

        ImageView view;
        if (convertView != null) {
            view = (ImageView) convertView;
        } else {
            view = new ImageView(m_context);
        }

        // Non-Bitmap entries get no image call at all, so only Bitmap objects are displayed.
        if (entry instanceof Bitmap) {
            view.setImageBitmap((Bitmap) entry);
        }

        return view;
    }
}
