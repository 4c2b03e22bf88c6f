/*
 * Shows an app friend as a list row with an avatar, full name, nickname, headline and follow
 * button. Following state is held by the FollowButton and exposed through
 * AnglerListViewItemInterface. The headline and the follow button can be hidden separately, and
 * they hide in different ways. setStyle picks the grouped-table background.
 */
package com.zenretia.app.anglers.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.anglers.interfaces.AnglerListViewItemInterface;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.AvatarImageView;
import com.zenretia.app.base.views.FollowButton;

public class ZenreTiaFriendListViewItem extends FrameLayout implements AnglerListViewItemInterface {

    private AvatarImageView mAvatar;
    private FollowButton mFollowing;
    private TextView mName;
    private TextView mNickname;
    private TextView mHeadline;
    private RelativeLayout mWrapper;

    public ZenreTiaFriendListViewItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_anglers_zenretia_friend_listitem, this, true);

        // get views
        mAvatar = (AvatarImageView)findViewById(R.id.angler_avatar);
        mFollowing = (FollowButton)findViewById(R.id.angler_following);
        mName = (TextView)findViewById(R.id.angler_name);
        mNickname = (TextView)findViewById(R.id.angler_nickname);
        mHeadline = (TextView)findViewById(R.id.angler_headline);
        mWrapper = (RelativeLayout)findViewById(R.id.wrapper);

        // set padding
        int padding = (int)(8.0f * this.getResources().getDisplayMetrics().density);
        // 8dp of left and right padding in pixels, e.g. 12px at density 1.5; no vertical padding.
        this.setPadding(padding, 0, padding, 0);
    }

    public void setUser(int id, String nickname) {
        // Only the avatar is updated; unlike AnglersListViewItem.setUser, the nickname text needs
        // a separate setNickname call.
        mAvatar.setUser(id, nickname);
    }

    public void setName(String firstname, String lastname) {
        // Joined with one space through string concatenation, so a null part shows as "null":
        // "Ann" and null give "Ann null".
        mName.setText(firstname + " " + lastname);
    }

    public void setNickname(String nickname) {
        mNickname.setText(nickname);
    }

    public void setHeadline(String headline) {
        mHeadline.setText(headline);
    }

    public void setHeadlineVisible(boolean visible) {
        if (visible) {
            mHeadline.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the headline's space, so the row closes up around it.
            mHeadline.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFollowing(boolean following) {
        mFollowing.setFollowing(following);
    }

    @Override
    public boolean isFollowing() {
        // The state is read from the button; this view keeps no copy.
        return mFollowing.isFollowing();
    }

    public void setFollowButtonVisible(boolean visible) {
        if (visible) {
            mFollowing.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the button but keeps its space, so the text beside it does not move.
            mFollowing.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setFollowingClickListener(OnClickListener onClickListener) {
        // Replaces any listener set earlier on the follow button.
        mFollowing.setOnClickListener(onClickListener);
    }

    public void setStyle(AbstractDetailListViewItem.DetailListViewItemStyle style) {
        // TopCell gets the top-edge background; any other style uses the plain grouped background.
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
