/*
 * Row view showing one comment's avatar, author name, text and relative time, each filled by its
 * own setter after inflation, with 8 dp padding on every side.
 */
package com.zenretia.app.comments.views;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.AvatarImageView;

public class CommentView extends RelativeLayout {

    private AvatarImageView mAvatar;
    private TextView mUserName;
    private TextView mText;
    private TextView mTime;

    public CommentView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zenretia_comment_view, this, true);

        float scale = this.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * scale);
        this.setPadding(padding, padding, padding, padding);

        this.mAvatar = (AvatarImageView) this.findViewById(R.id.comment_avatar);
        this.mUserName = (TextView) this.findViewById(R.id.comment_username);
        this.mText = (TextView) this.findViewById(R.id.comment_text);
        this.mTime = (TextView) this.findViewById(R.id.comment_time);
    }

    /**
     * The avatar and the name label are set together so both refer to the same user.
     */
    public void setUser(int id, String name) {
        this.mAvatar.setUser(id, name);
        this.mUserName.setText(name);
    }

    public void setText(String rexText) {
        this.mText.setText(rexText);
    }

    public void setTime(int time) {
        // The time is in seconds and is widened to long before multiplying by 1000, because any
        // int above 2,147,483 would overflow. It is shown relative to now, for example "5 minutes
        // ago".
        this.mTime.setText(DateUtils.getRelativeTimeSpanString(this.getContext(), time * 1000L));
    }
}
