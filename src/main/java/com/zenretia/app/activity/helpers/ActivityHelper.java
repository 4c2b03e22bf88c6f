/*
 * Binds an activity feed item's social state (comments, likes and share) onto a SocialView, and
 * turns Unix-second timestamps into relative time text. Each setup method hides its button when
 * the model is null. Otherwise it shows the button with the model's values and a click listener.
 * setupLike also wires a click handler that asks LikeHelper to add or remove a like. A wrapping
 * callback then writes the server's result back into the shared ActivityLikeModel before passing
 * it on to the caller's callback.
 */
package com.zenretia.app.activity.helpers;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;

import com.zenretia.app.activity.models.ActivityCommentModel;
import com.zenretia.app.activity.models.ActivityLikeModel;
import com.zenretia.app.activity.models.ActivityShareModel;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.helpers.LikeHelper;
import com.zenretia.app.base.helpers.ShareHelper;
import com.zenretia.app.base.views.SocialView;

import java.util.List;

public class ActivityHelper {

    /**
     * Takes seconds since the epoch. Multiplying by the long literal 1000L gives milliseconds
     * without int overflow: 1,700,000,000 s becomes 1,700,000,000,000 ms, which does not fit in an
     * int. DateUtils then renders the span relative to now.
     */
    public static CharSequence formatTimestamp(int timestamp) {
        long time = timestamp * 1000L;
        return DateUtils.getRelativeTimeSpanString(time);
    }

    public static void setupComment(final ActivityCommentModel comment, final SocialView socialView, final View.OnClickListener onCommentClickListener) {
        // A null model means the item has no comments section. The list and count are reset so the
        // view does not keep values from an earlier call.
        if (comment == null) {
            socialView.setCommentButtonVisibility(View.GONE);
            socialView.setComments(null);
            socialView.setTotalCommentsCount(0);
        } else {
            socialView.setCommentButtonVisibility(View.VISIBLE);
            socialView.setTotalCommentsCount(comment.getCount());
            socialView.setComments(comment.getComments());
            socialView.setOnCommentButtonClickListener(onCommentClickListener);
        }
    }

    public static void setupLike(final Activity activity, final ActivityLikeModel like, final SocialView socialView, final LikeHelper.LikeCallback callback) {
        // Same null handling as comments: the button is hidden, the users list is cleared and the
        // count is zeroed.
        if (like == null) {
            socialView.setLikeButtonVisibility(View.GONE);
            socialView.setLikesUsers(null);
            socialView.setLikes(0);
        } else {
            socialView.setLikeButtonVisibility(View.VISIBLE);
            socialView.setLikes(like.getLikes());
            socialView.setLiked(like.isLiked());
            socialView.setLikesUsers(like.getLikesUsers());

            // Wraps the caller's callback so the model is updated first (loading cleared, liked
            // state, count and users) and the caller is told afterwards. The caller's callback may
            // be null.
            final LikeHelper.LikeCallback likeCallback = new LikeHelper.LikeCallback() {
                @Override
                public void success(int likes, boolean liked, List<AnglersListModel> likesUsers) {
                    like.setLoading(false);
                    like.setLiked(liked);
                    like.setLikes(likes);
                    like.setLikesUsers(likesUsers);
                    if (callback != null) {
                        callback.success(likes, liked, likesUsers);
                    }
                }

                @Override
                public void fail() {
                    // On failure only the loading flag is cleared; the model's liked state and
                    // count stay as they were.
                    like.setLoading(false);
                    if (callback != null) {
                        callback.fail();
                    }
                }
            };
            socialView.setOnLikeButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing unless the item has a positive likeId and a type, so no
                    // request is sent without a target. The loading flag set here is cleared by
                    // whichever callback path runs.
                    if(like.getLikeId() > 0 && like.getLikeType() != null) {
                        like.setLoading(true);
                        // The toggle direction comes from the view's current liked state, not from
                        // the model.
                        if(socialView.isLiked()) {
                            LikeHelper.removeLike(like.getLikeType(), like.getLikeId(), likeCallback);
                        } else {
                            LikeHelper.addLike(activity, like.getLikeType(), like.getLikeId(), likeCallback, "ActivityFeed");
                        }
                    }
                }
            });
        }
    }

    public static void setupShare(final ActivityShareModel share, final SocialView socialView, View.OnClickListener listener) {
        // The share button is hidden when there is no share model, or when ShareHelper reports
        // that no application can share from this view's context.
        if(share == null || !ShareHelper.isShareApplicationAvailable(socialView.getContext())) {
            socialView.setShareButtonVisibility(View.GONE);
        } else {
            socialView.setShareButtonVisibility(View.VISIBLE);
            socialView.setOnShareButtonClickListener(listener);
        }
    }

}
