/*
 * Base row view for the old activity feed. Each subclass inflates its own layout and then assigns
 * the shared avatar, intro, title and time views. The text setters hide a view when its text is
 * null or empty and show it otherwise.
 */
package com.zenretia.app.activity.old.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.base.views.AvatarImageView;

@Deprecated
public abstract class AbstractActivityListViewItem extends RelativeLayout {

    /**
     * Null until a subclass constructor assigns them, so any setter that reads an unassigned field
     * throws NullPointerException.
     */
    protected AvatarImageView m_avatar;
    protected TextView m_intro;
    protected TextView m_title;
    protected TextView m_time;

    public AbstractActivityListViewItem(Context context) {
        super(context);

        // Converts 8 dp to pixels; for example, a density of 2.0 gives 16 px on every side.
        int padding = (int)(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setAvatarVisibility(int visibility) {
        m_avatar.setVisibility(visibility);
    }

    public void setUser(int user_id, String username) {
        m_avatar.setUser(user_id, username);
    }

    public void setIntro(String intro) {
        if (intro == null || intro.equals(""))
            m_intro.setVisibility(View.GONE);
        else
            m_intro.setVisibility(View.VISIBLE);

        m_intro.setText(intro);
    }

    public void setTitle(String title) {
        if (title == null || title.equals(""))
            m_title.setVisibility(View.GONE);
        else
            m_title.setVisibility(View.VISIBLE);

        m_title.setText(title);
    }

    public void setTimeVisibility(int visibility) {
        m_time.setVisibility(visibility);
    }

    public void setTime(String time) {
        if (time == null || time.equals(""))
            m_time.setVisibility(View.GONE);
        else
            m_time.setVisibility(View.VISIBLE);

        m_time.setText(time);
    }
}
