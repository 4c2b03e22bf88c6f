/*
 * Row view that stacks several activity rows under one avatar and time. It assigns only the avatar
 * and time views.
 */
package com.zenretia.app.activity.old.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.AvatarImageView;

@Deprecated
public class ActivityGroupedListViewItem extends AbstractActivityListViewItem {

    LinearLayout m_container;

    public ActivityGroupedListViewItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_old_grouped_listitem, this, true);

        m_avatar = (AvatarImageView) findViewById(R.id.activity_avatar);
        m_time = (TextView) findViewById(R.id.activity_time);
        m_container = (LinearLayout) findViewById(R.id.activity_container);
    }

    /**
     * Hides the child's own avatar and time, since this row already shows them, and zeroes the
     * padding of the child's first child, which is the layout root it inflated.
     */
    public void addActivity(AbstractActivityListViewItem activity) {

        // Hide time and avatar for the sub items
        activity.setAvatarVisibility(GONE);
        activity.setTimeVisibility(GONE);

        // Remove padding for the sub items
        View activityLayout = activity.getChildAt(0);
        activityLayout.setPadding(0, 0, 0, 0);

        m_container.addView(activity);
    }

    /**
     * Does nothing, because m_intro is never assigned here and the base setter would throw
     * NullPointerException.
     */
    public void setIntro(String intro) {}

    /**
     * Does nothing for the same reason: m_title is never assigned in this row.
     */
    public void setTitle(String title) {}

    /**
     * Clears all sub rows; call it before adding activities again to a reused row.
     */
    public void emptyActivitiesContainer() {
        m_container.removeAllViews();
    }
}
