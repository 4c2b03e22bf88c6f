/*
 * A vertical layout holding the like, comment and share buttons from an inflated layout. A liked
 * flag picks the like button's icon and text color. A like click plays a press animation before it
 * reaches the caller's listener. Hiding the comment or share button also hides the divider that
 * belongs with it.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zenretia.app.R;

public class SocialButtonsView extends LinearLayout {

    private SocialButtonView mCommentButton;
    private SocialButtonView mShareButton;
    private SocialButtonView mLikeButton;
    private View mCommentsRightDivider;
    private View mLikesRightDivider;
    /**
     * Changes only through setLiked; a click here does not toggle it by itself.
     */
    private boolean mLiked;

    public SocialButtonsView(Context context) {
        this(context, null);
    }

    public SocialButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.zenretia_social_buttons_view, this, true);
        // Set after inflating. It governs how the inflated children stack inside this view.
        this.setOrientation(LinearLayout.VERTICAL);

        mLikeButton = (SocialButtonView)this.findViewById(R.id.likes_button);
        mCommentButton = (SocialButtonView)this.findViewById(R.id.comments_button);
        mShareButton = (SocialButtonView)this.findViewById(R.id.share_button);
        mCommentsRightDivider = findViewById(R.id.comments_divider_right);
        mLikesRightDivider = findViewById(R.id.likes_divider_right);
    }

    /**
     * Goes through SocialButtonView.setOnButtonClickListener, which sets the listener on the whole
     * button frame.
     */
    public void setOnCommentButtonClickListener(OnClickListener onClickListener) {
        mCommentButton.setOnButtonClickListener(onClickListener);
    }

    public boolean getLiked() {
        return mLiked;
    }

    /**
     * Each branch sets both the icon and the text color, so switching either way fully replaces
     * the other state's look.
     */
    public void setLiked(boolean liked) {
        mLiked = liked;
        if(liked) {
            mLikeButton.setImage(R.drawable.zenretia_like_view_like_icon_active);
            mLikeButton.setTextColor(Color.parseColor("#2B80AC"));
        } else {
            mLikeButton.setImage(R.drawable.zenretia_like_view_like_icon_normal);
            mLikeButton.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * The listener must not be null. Each click reloads the animation from its resource, starts it
     * on the like button, then passes the same view to the caller's listener.
     */
    public void setOnLikeButtonClickListener(final OnClickListener listener) {
        mLikeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(
                                  getContext(),
                        R.anim.like_button_pushed);
                mLikeButton.startAnimation(animation);
                listener.onClick(v);
            }

        });
    }

    public void setOnShareButtonClickListener(OnClickListener onClickListener) {
        mShareButton.setOnClickListener(onClickListener);
    }

    /**
     * The share button and the divider to the right of comments always take the same visibility.
     */
    public void setShareButtonVisibility(int visibility) {
        mShareButton.setVisibility(visibility);
        mCommentsRightDivider.setVisibility(visibility);
    }

    /**
     * The comment button is paired with the divider to the right of likes.
     */
    public void setCommentButtonVisibility(int visibility) {
        mCommentButton.setVisibility(visibility);
        mLikesRightDivider.setVisibility(visibility);
    }

    /**
     * The like button has no divider of its own, so only the button changes.
     */
    public void setLikeButtonVisibility(int visibility) {
        mLikeButton.setVisibility(visibility);
    }
}
