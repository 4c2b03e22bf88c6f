/*
 * Contract for a feed row view. It receives an item's common fields (user, time, place, water,
 * privacy, and whether the row is shown from a water context) and its comment, like and share
 * models, together with the listeners or callback to attach.
 */
package com.zenretia.app.activity.interfaces;

import android.view.View;

import com.zenretia.app.activity.models.ActivityCommentModel;
import com.zenretia.app.activity.models.ActivityLikeModel;
import com.zenretia.app.activity.models.ActivityShareModel;
import com.zenretia.app.activity.models.BaseActivityListModel;
import com.zenretia.app.base.helpers.LikeHelper;

public interface ActivityListViewItemInterface {

    void setUser(int userId, String userName);
    void setTimestamp(int timestamp);
    void setLocation(String location);
    void setFishingwater(int waterId);

    void setComment(ActivityCommentModel comment, View.OnClickListener onCommentClickListener);
    void setLike(ActivityLikeModel like, LikeHelper.LikeCallback callback);
    void setShare(ActivityShareModel share, View.OnClickListener onShareClickListener);
    void setPrivacy(BaseActivityListModel.ActivityPrivacy privacy);

    void setFromWater(boolean fromWater);
}
