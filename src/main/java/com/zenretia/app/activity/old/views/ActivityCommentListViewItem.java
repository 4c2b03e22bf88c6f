/*
 * Row view for comments. It inflates the comment layout and adds a text bubble with a triangle
 * pointer. setText shows or hides the text and the triangle together, so the pointer never appears
 * without its bubble.
 */
package com.zenretia.app.activity.old.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.AvatarImageView;

@Deprecated
public class ActivityCommentListViewItem extends AbstractActivityListViewItem {

    private TextView m_text;
    private View m_text_triangle;

    public ActivityCommentListViewItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_old_comment_listitem, this, true);

        m_avatar = (AvatarImageView) findViewById(R.id.activity_avatar);
        m_intro = (TextView) findViewById(R.id.activity_intro);
        m_title = (TextView) findViewById(R.id.activity_title);
        m_time = (TextView) findViewById(R.id.activity_time);
        m_text = (TextView) findViewById(R.id.activity_text);
        m_text_triangle = findViewById(R.id.activity_text_triangle);
    }

    public void setText(String text) {
        if (text == null || text.equals("")) {
            m_text.setVisibility(View.GONE);
            m_text_triangle.setVisibility(View.GONE);
        } else {
            m_text.setVisibility(View.VISIBLE);
            m_text_triangle.setVisibility(View.VISIBLE);
        }

        m_text.setText(text);
    }
}
