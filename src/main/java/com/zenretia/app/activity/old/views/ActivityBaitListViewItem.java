/*
 * Row view for bait entries. It inflates the bait layout, assigns the four shared base views and a
 * bait image, and setBait forwards the group ids and published flag to that image.
 */
package com.zenretia.app.activity.old.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.baits.views.ShadowedBaitImageView;
import com.zenretia.app.base.views.AvatarImageView;

@Deprecated
public class ActivityBaitListViewItem extends AbstractActivityListViewItem {

    private ShadowedBaitImageView m_photo;

    public ActivityBaitListViewItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_old_bait_listitem, this, true);

        m_avatar = (AvatarImageView) findViewById(R.id.activity_avatar);
        m_intro = (TextView) findViewById(R.id.activity_intro);
        m_title = (TextView) findViewById(R.id.activity_title);
        m_time = (TextView) findViewById(R.id.activity_time);
        m_photo = (ShadowedBaitImageView) findViewById(R.id.activity_bait);
    }

    public void setBait(int super_group_id, int group_id, boolean published) {
        m_photo.setBait(super_group_id, group_id, published);
    }
}
