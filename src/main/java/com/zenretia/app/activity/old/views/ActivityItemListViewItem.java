/*
 * Row view for item entries. It inflates the item layout, assigns the four shared base views plus
 * a shadowed photo, and setPhoto passes the image URL straight to that view.
 */
package com.zenretia.app.activity.old.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.AvatarImageView;
import com.zenretia.app.base.views.ShadowedImageView;

@Deprecated
public class ActivityItemListViewItem extends AbstractActivityListViewItem {

    private ShadowedImageView m_photo;

    public ActivityItemListViewItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_old_item_listitem, this, true);

        m_avatar = (AvatarImageView) findViewById(R.id.activity_avatar);
        m_intro = (TextView) findViewById(R.id.activity_intro);
        m_title = (TextView) findViewById(R.id.activity_title);
        m_time = (TextView) findViewById(R.id.activity_time);
        m_photo = (ShadowedImageView) findViewById(R.id.activity_photo);
    }

    public void setPhoto(String photo) {
        m_photo.setImageUrl(photo);
    }
}
