/*
 * Groups a row of social buttons, a likes summary and a comments excerpt, with dividers between
 * them. The liked state is kept in both the buttons row and the likes view. A like click toggles
 * both, then adds or removes the current user's avatar. Each section's top divider copies that
 * section's visibility after the section updates, so the divider never shows above a hidden
 * section.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenretia.app.R;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.comments.models.CommentModel;
import com.zenretia.app.comments.views.CommentsExcerptView;

import java.util.List;

public class SocialView extends LinearLayout {
    private SocialButtonsView mSocialButtonsView;
    private SocialLikesView mLikeView;
    private CommentsExcerptView mCommentsExcerptView;

    private View mLikesTopDivider;
    private View mCommentsTopDivider;
    private View mTopDivider;
    private View mBottomDivider;

    public SocialView(Context context) {
        this(context, null);
    }
    public SocialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.zenretia_social_view, this, true);

        mSocialButtonsView = (SocialButtonsView)findViewById(R.id.social_buttons);
        mLikeView = (SocialLikesView)findViewById(R.id.social_likes_view);
        mCommentsExcerptView = (CommentsExcerptView)findViewById(R.id.comments_excerpt);

        mLikesTopDivider = findViewById(R.id.social_divider_likes_top);
        mCommentsTopDivider = findViewById(R.id.social_divider_comments_top);

        mTopDivider = findViewById(R.id.social_divider_top);
        mBottomDivider = findViewById(R.id.social_divider_bottom);
    }

    public void setTotalCommentsCount(int totalCommentsCount) {
        mCommentsExcerptView.setTotalCommentsCount(totalCommentsCount);
    }

    /**
     * The divider is synced after setComments, because the excerpt decides its own visibility
     * there.
     */
    public void setComments(List<CommentModel> comments) {
        mCommentsExcerptView.setComments(comments);
        mCommentsTopDivider.setVisibility(mCommentsExcerptView.getVisibility());
    }

    /**
     * The same listener serves the excerpt's show-all action and the comment button.
     */
    public void setOnCommentButtonClickListener(final OnClickListener onClickListener) {
        mCommentsExcerptView.setOnShowAllButtonClickListener(onClickListener);
        mSocialButtonsView.setOnCommentButtonClickListener(onClickListener);
    }

    /**
     * The divider is read after setLikes, which hides the likes view when the count is zero or
     * below.
     */
    public void setLikes(int likes) {
        mLikeView.setLikes(likes);
        mLikesTopDivider.setVisibility(mLikeView.getVisibility());
    }
    
    /**
     * Both children must agree; isLiked reads the value from the likes view.
     */
    public void setLiked(boolean liked) {
        mSocialButtonsView.setLiked(liked);
        mLikeView.setLiked(liked);
    }

    public boolean isLiked() {
        return mLikeView.getLiked();
    }

    /**
     * The caller's listener runs first, while isLiked still returns the state before the tap.
     * After that, both flags flip, the current user's avatar and the count change by one, and the
     * divider follows the likes view's new visibility.
     */
    public void setOnLikeButtonClickListener(final OnClickListener onClickListener) {
        mSocialButtonsView.setOnLikeButtonClickListener(new OnClickListener() {
            public void onClick(View v) {
                onClickListener.onClick(v);
                mSocialButtonsView.setLiked(!mSocialButtonsView.getLiked());
                mLikeView.setLiked(!mLikeView.getLiked());
                // A fresh model for each click; removeUser finds the matching avatar by user id.
                AnglersListModel currentUser = AnglersListModel.newCurrentUserModel();
                if(mLikeView.getLiked()) {
                    mLikeView.addUser(currentUser);
                } else {
                    mLikeView.removeUser(currentUser);
                }
                mLikesTopDivider.setVisibility(mLikeView.getVisibility());
            }
        });
    }

    public void setLikeButtonVisibility(int visibility) {
        mSocialButtonsView.setLikeButtonVisibility(visibility);
    }

    public void setCommentButtonVisibility(int visibility) {
        mSocialButtonsView.setCommentButtonVisibility(visibility);
    }

    public void setShareButtonVisibility(int visibility) {
        mSocialButtonsView.setShareButtonVisibility(visibility);
    }

    public void setOnShareButtonClickListener(OnClickListener onClickListener) {
        mSocialButtonsView.setOnShareButtonClickListener(onClickListener);
    }

    public void setLikesUsers(List<AnglersListModel> usersList) {
        mLikeView.setLikesUsers(usersList);
    }

    public void setTopDividerVisibility(int visibility) {
        mTopDivider.setVisibility(visibility);
    }

    public void setBottomDividerVisibility(int visibility) {
        mBottomDivider.setVisibility(visibility);
    }

    /**
     * Sets visibility directly, without the count rule. A later setLikes call can override it, and
     * the likes divider is left as it is.
     */
    public void setLikesVisibiity(int visibilty) {
        mLikeView.setVisibility(visibilty);
    }
}
