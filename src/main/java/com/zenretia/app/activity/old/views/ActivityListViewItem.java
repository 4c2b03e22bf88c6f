/*
 * Plain activity row that only inflates its layout and assigns the four shared base views.
 */
package com.zenretia.app.activity.old.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.AvatarImageView;

@Deprecated
public class ActivityListViewItem extends AbstractActivityListViewItem {

    public ActivityListViewItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_old_listitem, this, true);

        m_avatar = (AvatarImageView) findViewById(R.id.activity_avatar);
        m_intro = (TextView) findViewById(R.id.activity_intro);
        m_title = (TextView) findViewById(R.id.activity_title);
        m_time = (TextView) findViewById(R.id.activity_time);
    }
}
