/*
 * Shows a Facebook user as a list row with an avatar, a nickname and an invite button. The avatar
 * is set from a Facebook user id rather than from an app user id. The invite text comes as a
 * string resource id, and setStyle picks the grouped-table background.
 */
package com.zenretia.app.anglers.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.AvatarImageView;

public class FacebookUserListViewItem extends FrameLayout {

    private AvatarImageView mAvatar;
    private Button mInvite;
    private TextView mNickname;
    private RelativeLayout mWrapper;

    public FacebookUserListViewItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_anglers_facebook_friend_listitem, this, true);

        // get views
        mAvatar = (AvatarImageView)findViewById(R.id.angler_avatar);
        mInvite = (Button)findViewById(R.id.angler_invite);
        mNickname = (TextView)findViewById(R.id.angler_nickname);
        mWrapper = (RelativeLayout)findViewById(R.id.wrapper);

        // set padding
        int padding = (int)(8.0f * this.getResources().getDisplayMetrics().density);
        // 8dp of horizontal padding only, truncated to whole pixels; vertical padding stays 0.
        this.setPadding(padding, 0, padding, 0);
    }

    public void setUserId(long userId) {
        // The long id goes to the avatar's Facebook-specific setter, not to the setUser(id,
        // nickname) used by the other angler rows.
        mAvatar.setFacebookUserId(userId);
    }

    public void setNickname(String nickname) {
        mNickname.setText(nickname);
    }

    public void setInviteText(int text) {
        // The int must be a string resource id; Button.setText(int) throws
        // Resources.NotFoundException for an unknown id.
        mInvite.setText(text);
    }

    public void setInviteClickListener(View.OnClickListener onClickListener) {
        // Replaces any listener set earlier on the invite button.
        mInvite.setOnClickListener(onClickListener);
    }

    public void setStyle(AbstractDetailListViewItem.DetailListViewItemStyle style) {
        // Only TopCell gets the top-edge background; all other styles share the default.
        switch (style) {
            case TopCell:
                mWrapper.setBackgroundResource(R.drawable.zenretia_grouped_table_top);
                break;
            default:
                mWrapper.setBackgroundResource(R.drawable.zenretia_grouped_table);
                break;
        }
    }
}
