/*
 * Shows a like count and a row of avatars of users who liked. setLikes stores the count and hides
 * the whole view when it is zero or below. addUser and removeUser change both the avatar row and
 * the count by one. After each layout, avatars that overflow the row are hidden. The liked flag is
 * only stored and read here.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.explorer.views.CircularAvatarImageView;

import java.util.List;

public class SocialLikesView extends LinearLayout {


    private static final String TAG = SocialLikesView.class.getSimpleName();
    private TextView mLikeText;
    private boolean mLiked;
    /**
     * Kept apart from the avatar row. setLikesUsers does not change it, so the count can differ
     * from the number of avatars shown.
     */
    private int mLikesCount;

    private LinearLayout mAvatarsLayout;

    public SocialLikesView(Context context) {
        this(context, null);
    }
    public SocialLikesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.zenretia_social_likes_view, this, true);
        this.setOrientation(LinearLayout.HORIZONTAL);
        int leftPadding = (int)context.getResources().getDimension(R.dimen.zenretia_margin_medium);
        int rightPadding = (int)context.getResources().getDimension(R.dimen.zenretia_margin_big);
        this.setPadding(leftPadding, 0, rightPadding, 0);

        mLikeText = (TextView)findViewById(R.id.likes_text);

        mAvatarsLayout = (LinearLayout)findViewById(R.id.likers_avatars_layout);
    }

   /**
    * After each layout, avatars whose right edge passes the row's width are made INVISIBLE but
    * keep their space. Avatars that fit are made VISIBLE again.
    */
   @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Child right edges are in the row's own coordinates, so they compare directly with its
        // width.
        int parentWidth = mAvatarsLayout.getWidth();
        for (int i = 0; i < mAvatarsLayout.getChildCount(); i++) {
           View child = mAvatarsLayout.getChildAt(i);
           if (child != null) {
               // Example: a 300 px row with 40 px avatars and 8 px right margins puts child k's
               // right edge at 48k + 40. Index 5 ends at 280 and shows, index 6 ends at 328 and is
               // hidden. INVISIBLE keeps the space, so the next layout places children the same
               // way.
               if (child.getRight() > parentWidth) {
                   child.setVisibility(INVISIBLE);
               } else if (child.getVisibility() == INVISIBLE) {
                   child.setVisibility(VISIBLE);
               }
           }
        }
   }

    protected void setLikesText(int likesCount) {
        mLikeText.setText(Integer.toString(likesCount));
    }
    
    public boolean getLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
    }

    public int getLikes() {
        return mLikesCount;
    }

    /**
     * At zero or below the view is hidden, and the text keeps its last value.
     */
    public void setLikes(int likes) {
        mLikesCount = likes;
        if (mLikesCount <= 0) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            setLikesText(likes);
        }
    }

    /**
     * Replaces all avatars; a null list just empties the row. The count is not touched.
     */
    public void setLikesUsers(List<AnglersListModel> users) {
        mAvatarsLayout.removeAllViews();
        if (users != null) {
            for (AnglersListModel user : users) {
                mAvatarsLayout.addView(createAvatarFromUser(user));
            }
        }
        
    }

    private void setImage(int resourceId) {
        Drawable image = getContext().getResources().getDrawable(resourceId);
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        mLikeText.setCompoundDrawables(image, null, null, null);
    }

    /**
     * The new avatar goes first in the row. Raising the count through setLikes also makes the view
     * visible.
     */
    public void addUser(AnglersListModel user) {
        mAvatarsLayout.addView(createAvatarFromUser(user), 0);
        setLikes(getLikes() + 1);
    }

    /**
     * Every child is cast to CircularAvatarImageView, so the row must hold only avatars. The count
     * drops by one, floored at 0, whether or not any avatar matched.
     */
    public void removeUser(AnglersListModel user) {
        for (int i = 0; i < mAvatarsLayout.getChildCount(); i++) {
            CircularAvatarImageView avatarImageView = (CircularAvatarImageView)mAvatarsLayout.getChildAt(i);
            if (avatarImageView.getUserId() == user.getId()) {
                mAvatarsLayout.removeView(avatarImageView);
            }
        }

        setLikes(Math.max(getLikes() - 1, 0));
    }

    /**
     * Builds a square avatar of the medium circular size with a small right margin and no border.
     * It gets the user's id and nickname for its click handling.
     */
    private CircularAvatarImageView createAvatarFromUser(AnglersListModel user) {
        int avatarWidth = (int)getContext().getResources().getDimension(R.dimen.zenretia_avatar_circular_size_medium);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(avatarWidth, avatarWidth);

        int rightMargin = (int)getContext().getResources().getDimension(R.dimen.zenretia_margin_small);
        lp.setMargins(0, 0, rightMargin, 0);

        CircularAvatarImageView avatar = new CircularAvatarImageView(getContext());
        avatar.setAvatarUrl(user.getAvatarUrl());
        avatar.setLayoutParams(lp);
        avatar.setUseBorder(false);
        avatar.setUserClickListener(user.getId(), user.getNickname());
        return avatar;
    }
}
