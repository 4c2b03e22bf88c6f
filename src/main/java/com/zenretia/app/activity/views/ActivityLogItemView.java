/*
 * Renders a catch log entry in the activity list. The header, built from ActivityHeaderView, shows
 * author, place, privacy and time. Below it come the title, bait image, king and personal-best
 * badges, date and time, a photo slider, the story and the social bar. The interface setters for
 * author, place and time pass straight to the header, so setFromWater must come before the other
 * header setters. Comment, like and share setup goes through ActivityHelper, which receives the
 * real comment model here.
 */
package com.zenretia.app.activity.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.activity.helpers.ActivityHelper;
import com.zenretia.app.activity.interfaces.ActivityListViewItemInterface;
import com.zenretia.app.activity.models.ActivityCommentModel;
import com.zenretia.app.activity.models.ActivityLikeModel;
import com.zenretia.app.activity.models.ActivityShareModel;
import com.zenretia.app.activity.models.BaseActivityListModel;
import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.baits.views.ShadowedBaitImageView;
import com.zenretia.app.base.helpers.LikeHelper;
import com.zenretia.app.base.views.PhotosSliderView;
import com.zenretia.app.base.views.SocialView;

public class ActivityLogItemView extends LinearLayout implements ActivityListViewItemInterface {

    private ActivityHeaderView mHeader;

    private TextView mTitle;

    private ShadowedBaitImageView mBaitView;

    private ImageView mKing;

    private ImageView mPersonalBest;

    private TextView mDate;

    private TextView mTime;

    private PhotosSliderView mPhotosView;

    private TextView mStory;

    private SocialView mSocialView;

    public ActivityLogItemView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_log_item_view, this, true);
        // 8dp in pixels on all sides, the same padding as the ad row.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        mHeader = (ActivityHeaderView) findViewById(R.id.activity_header);
        mTitle = (TextView) findViewById(R.id.activity_title);

        mBaitView = (ShadowedBaitImageView) findViewById(R.id.activity_catch_bait);
        mPersonalBest = (ImageView) findViewById(R.id.activity_catch_personal_best);
        mKing = (ImageView) findViewById(R.id.activity_catch_king);
        mDate = (TextView) findViewById(R.id.activity_catch_date);
        mTime = (TextView) findViewById(R.id.activity_catch_time);

        mPhotosView = (PhotosSliderView) findViewById(R.id.activity_photos);

        mStory = (TextView) findViewById(R.id.activity_story);

        mSocialView = (SocialView) findViewById(R.id.activity_social_view);
        mSocialView.setTopDividerVisibility(View.VISIBLE);
    }

    @Override
    public void setLocation(String location) {
        mHeader.setLocation(location);
    }

    @Override
    public void setFishingwater(int id_fishingwater) {
        mHeader.setFishingwater(id_fishingwater);
    }

    @Override
    public void setFromWater(boolean fromWater) {
        mHeader.setFromWater(fromWater);
    }

    @Override
    public void setPrivacy(BaseActivityListModel.ActivityPrivacy privacy) {
        mHeader.setPrivacy(privacy);
    }

    @Override
    public void setTimestamp(int timestamp) {
        mHeader.setTimestamp(timestamp);
    }

    @Override
    public void setUser(int id, String name) {
        mHeader.setUser(id, name);
    }

    @Override
    public void setComment(ActivityCommentModel comment, OnClickListener onCommentClickListener) {
        ActivityHelper.setupComment(comment, mSocialView, onCommentClickListener);
    }

    @Override
    public void setLike(ActivityLikeModel like, LikeHelper.LikeCallback callback) {
        // The cast needs an Activity context; any other context throws ClassCastException here.
        ActivityHelper.setupLike((Activity)getContext(), like, mSocialView, callback);
    }

    @Override
    public void setShare(ActivityShareModel share, OnClickListener onClickListener) {
        ActivityHelper.setupShare(share, mSocialView, onClickListener);
    }

    public void setDate(String date) {
        mDate.setText(date);
    }

    public void setTime(String time) {
        mTime.setText(time);
    }

    public void setTitle(String title) {
        // Null or empty collapses the title; the text is only set when it is shown.
        if (title == null || title.equals(""))
            mTitle.setVisibility(View.GONE);
        else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    public void setPhotos(String[] photos) {
        // The whole array goes to the slider, which handles null or empty arrays itself.
        mPhotosView.setPhotos(photos);
    }

    /**
     * Hidden with GONE when null or empty.
     */
    public void setStory(String story) {
        if (story == null || story.equals(""))
            mStory.setVisibility(View.GONE);
        else {
            mStory.setVisibility(View.VISIBLE);
            mStory.setText(story);
        }
    }

    public void setBait(BaitProductModel bait) {
        // A missing bait uses INVISIBLE rather than GONE, so the bait slot keeps its space and the
        // nearby layout does not shift.
        if (bait == null)
            mBaitView.setVisibility(View.INVISIBLE);
        else {
            mBaitView.setVisibility(View.VISIBLE);
            mBaitView.setBait(bait.getId(), bait.getProductGroupId(), bait.isColor());

            // The intent is built once, when the row is bound, from the bait's id, product group,
            // color flag and name, so a click opens the bait shown at that moment.
            final Intent intent = BaitDetailsActivity.baitDetailsIntent(
                    getContext(),
                    bait.getId(),
                    bait.getProductGroupId(),
                    bait.isColor(),
                    bait.getName());

            mBaitView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Badges use GONE, so their space collapses when not set.
     */
    public void setPersonalBest(boolean isPersonalBest) {
        if (isPersonalBest) {
            mPersonalBest.setVisibility(View.VISIBLE);
        } else {
            mPersonalBest.setVisibility(View.GONE);
        }
    }

    public void setKing(boolean isKing) {
        if (isKing) {
            mKing.setVisibility(View.VISIBLE);
        } else {
            mKing.setVisibility(View.GONE);
        }
    }
}
