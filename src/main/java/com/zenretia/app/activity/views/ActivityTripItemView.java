/*
 * Renders one fishing-trip entry of an activity list as a card. The header and social bar come
 * from the inflated layout. Five content blocks (start, method text, conditions, fish and bait)
 * are built in code and stacked in one container. The header and social setters only forward their
 * values to the header view or to ActivityHelper. Each content setter hides its block on null and
 * otherwise shows and fills it, so the same instance can be rebound to trips that have different
 * parts. The fish and bait blocks open a details screen when tapped, and the conditions block
 * rebuilds its rows on every bind.
 */
package com.zenretia.app.activity.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.activity.helpers.ActivityHelper;
import com.zenretia.app.activity.interfaces.ActivityListViewItemInterface;
import com.zenretia.app.activity.models.ActivityCommentModel;
import com.zenretia.app.activity.models.ActivityLikeModel;
import com.zenretia.app.activity.models.ActivityShareModel;
import com.zenretia.app.activity.models.ActivityTripItemListModel;
import com.zenretia.app.activity.models.BaseActivityListModel;
import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.baits.views.ShadowedBaitImageView;
import com.zenretia.app.base.helpers.LikeHelper;
import com.zenretia.app.base.layouts.PackLayout;
import com.zenretia.app.base.views.ShadowedImageView;
import com.zenretia.app.base.views.SocialView;
import com.zenretia.app.species.activities.FishDetailsActivity;
import com.zenretia.app.species.models.FishModel;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class ActivityTripItemView extends RelativeLayout implements ActivityListViewItemInterface {

    private ActivityHeaderView      mHeader;
    private LinearLayout            mViewsContainer;

    private ActivityTripStartView   mStartView;
    private TextView                mMethodView;
    private ActivityTripConditionsView mConditionsView;
    private ActivityTripFishView    mFishView;
    private ActivityTripBaitView    mBaitView;
    private SocialView mSocialView;

    public ActivityTripItemView(Context context) {
        super(context);

        // Inflating with attachToRoot true makes the layout's children children of this view,
        // which the findViewById lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_trip_item_view, this, true);

        // Converts 8 dp to pixels and truncates the result; for example, a density of 2.0 gives 16
        // px and a density of 1.5 gives 12 px.
        int padding = (int) (8*this.getResources().getDisplayMetrics().density);
        this.setPadding(padding, padding, padding, padding);

        mHeader = (ActivityHeaderView) findViewById(R.id.activity_header);
        mViewsContainer = (LinearLayout) findViewById(R.id.activity_views_container);

        // The content blocks are not in the XML layout. They are created here and added to the
        // container below, so they exist before any setter is called.
        mBaitView = new ActivityTripBaitView(this.getContext());
        mConditionsView = new ActivityTripConditionsView(this.getContext());
        mFishView = new ActivityTripFishView(this.getContext());
        mStartView = new ActivityTripStartView(this.getContext());
        mMethodView = new TextView(this.getContext());
        mMethodView.setTextAppearance(this.getContext(), R.style.ZenreTiaBigText);

        mSocialView = (SocialView) findViewById(R.id.activity_social_view);
        mSocialView.setTopDividerVisibility(View.VISIBLE);

        // The order of these addView calls is the vertical order on screen: start, method,
        // conditions, fish, bait.
        mViewsContainer.addView(mStartView);
        mViewsContainer.addView(mMethodView);
        mViewsContainer.addView(mConditionsView);
        mViewsContainer.addView(mFishView);
        mViewsContainer.addView(mBaitView);
    }

    @Override
    public void setLocation(String location) {
        mHeader.setLocation(location);
    }

    @Override
    public void setFishingwater(int fishingwater) {
        mHeader.setFishingwater(fishingwater);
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
    public void setUser(int userId, String userName) {
        mHeader.setUser(userId, userName);
    }

    @Override
    public void setComment(ActivityCommentModel comment, View.OnClickListener onCommentClickListener) {
        ActivityHelper.setupComment(comment, mSocialView, onCommentClickListener);
    }

    @Override
    public void setLike(ActivityLikeModel like, LikeHelper.LikeCallback callback) {
        // The cast requires this view to be constructed with an Activity context; any other
        // Context type throws ClassCastException on the first bind.
        ActivityHelper.setupLike((Activity) getContext(), like, mSocialView, callback);
    }

    @Override
    public void setShare(ActivityShareModel share, View.OnClickListener onShareClickListener) {
        ActivityHelper.setupShare(share, mSocialView, onShareClickListener);
    }

    /**
     * A null bait only hides the block and does not clear it, so the previous bait's image, text
     * and click listener remain on the hidden view until the next non-null bind.
     */
    public void setBait(BaitboxProductModel bait) {
        if(bait == null) {
            mBaitView.setVisibility(View.GONE);
        } else {
            mBaitView.setVisibility(View.VISIBLE);
            mBaitView.setBait(bait);
        }
    }

    public void setConditions(ActivityTripItemListModel.ActivityTripConditionsModel conditions) {
        if(conditions == null) {
            mConditionsView.setVisibility(View.GONE);
        } else {
            mConditionsView.setVisibility(View.VISIBLE);
            mConditionsView.setConditions(conditions);
        }
    }

    public void setFish(FishModel fish) {
        if(fish == null) {
            mFishView.setVisibility(View.GONE);
        } else {
            mFishView.setVisibility(View.VISIBLE);
            mFishView.setFish(fish);
        }
    }

    /**
     * Uses the same null-hides pattern as the other content setters, but the start block's own
     * image can still be hidden separately when the model has no map URL.
     */
    public void setStartBlock(ActivityTripItemListModel.ActivityTripStartModel start) {
        if(start == null) {
            mStartView.setVisibility(View.GONE);
        } else {
            mStartView.setVisibility(View.VISIBLE);
            mStartView.setStartBlock(start);
        }
    }

    public void setMethod(String method) {
        if(method == null) {
            mMethodView.setVisibility(View.GONE);
        } else {
            mMethodView.setVisibility(View.VISIBLE);
            // The method string is parsed as HTML, so markup in it changes styling and entities
            // are decoded; plain text passes through unchanged.
            mMethodView.setText(Html.fromHtml(method));
        }
    }

    /**
     * Shows the trip's title above an optional map image, which is loaded from a URL.
     */
    private static class ActivityTripStartView extends LinearLayout {
        private ImageView mImageView;
        private TextView mTitleView;

        public ActivityTripStartView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.zenretia_activity_trip_start_view, this, true);
            this.setOrientation(VERTICAL);
            mImageView = (ImageView) findViewById(R.id.activity_image);
            mTitleView = (TextView) findViewById(R.id.activity_title);
        }

        public void setStartBlock(ActivityTripItemListModel.ActivityTripStartModel start) {
            mTitleView.setText(start.getTitle());

            // The title is always set; only the image is hidden when there is no map URL, which
            // keeps a previous trip's map from showing.
            if(start.getMapUrl() == null) {
                mImageView.setVisibility(View.GONE);
            } else {
                mImageView.setVisibility(View.VISIBLE);
                // UrlImageViewHelper fetches the drawable for this URL and puts it into the image
                // view.
                UrlImageViewHelper.setUrlDrawable(mImageView, start.getMapUrl());
            }
        }
    }

    private static class ActivityTripFishView extends LinearLayout {
        private ShadowedImageView mImageView;
        private TextView          mTitleView;

        public ActivityTripFishView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.zenretia_activity_trip_fish_view, this, true);
            this.setOrientation(VERTICAL);
            mImageView = (ShadowedImageView) findViewById(R.id.activity_fish_image);
            mTitleView = (TextView) findViewById(R.id.activity_title);
        }

        /**
         * Expects a non-null fish; the outer setFish filters null before calling this.
         */
        public void setFish(FishModel fish) {
            mImageView.setImageUrl(fish.getImageThumbUrl());
            mTitleView.setText(fish.getName());

            // The intent is built once per bind and captured by the listener. Rebinding replaces
            // the listener, so a tap always opens the most recently bound fish.
            final Intent intent = FishDetailsActivity.fishDetailsIntent(getContext(),
                    fish.getId(),
                    fish.getName());
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * One icon-plus-text row. LinearLayout defaults to horizontal orientation, so the text sits to
     * the right of the icon, offset by its own left padding.
     */
    private static class ActivityTripConditionView extends LinearLayout {

        private ImageView mImageView;
        private TextView  mTextView;

        public ActivityTripConditionView(Context context) {
            super(context);

            // The same 8 dp padding is applied around the row and again as the gap between icon
            // and text.
            int padding = (int) (8*this.getResources().getDisplayMetrics().density);
            this.setPadding(padding, padding, padding, padding);

            mImageView = new ImageView(this.getContext());
            mTextView = new TextView(this.getContext());
            mTextView.setPadding(padding, 0, 0, 0);

            this.addView(mImageView);
            this.addView(mTextView);
        }

        public void setImage(Drawable image) {
            mImageView.setImageDrawable(image);
        }

        public void setText(String text) {
            mTextView.setText(text);
        }

    }

    /**
     * Holds one ActivityTripConditionView per condition, laid out by PackLayout with DESCENDING
     * order over the activity background color.
     */
    private static class ActivityTripConditionsView extends PackLayout {
        public ActivityTripConditionsView(Context context) {
            super(context);
            this.setBackgroundColor(this.getResources().getColor(R.color.zenretia_activity_background));
            this.setOrder(PackLayout.PackLayoutOrder.DESCENDING);
        }

        public void setConditions(ActivityTripItemListModel.ActivityTripConditionsModel conditions) {
            // Removes the previous bind's rows first; without this, every rebind would append
            // duplicates.
            this.removeAllViews();

            // An empty condition list leaves the block visible but with no rows, because only a
            // null model hides it.
            for(ActivityTripItemListModel.ActivityTripConditionsModel.ActivityTripConditionModel condition : conditions.getConditions()) {
                ActivityTripConditionView conditionView = new ActivityTripConditionView(this.getContext());
                conditionView.setText(condition.getText());
                conditionView.setImage(condition.getImage());
                this.addView(conditionView);
            }
        }
    }

    private static class ActivityTripBaitView extends LinearLayout {
        private ShadowedBaitImageView mImageView;
        private TextView              mBrandTextView;
        private TextView              mNameTextView;

        public ActivityTripBaitView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.zenretia_activity_trip_bait_view, this, true);
            this.setOrientation(LinearLayout.VERTICAL);
            mImageView = (ShadowedBaitImageView) findViewById(R.id.activity_bait_image);
            mBrandTextView = (TextView) findViewById(R.id.activity_brand_name);
            mNameTextView = (TextView) findViewById(R.id.activity_bait_name);
        }

        public void setBait(BaitboxProductModel bait) {
            // The image is chosen by product id, product group id and color flag, and the same
            // three values identify the bait in the details intent below.
            mImageView.setBait(bait.getId(), bait.getProductGroupId(), bait.isColor());
            mBrandTextView.setText(bait.getBrandName());
            mNameTextView.setText(bait.getName());

            // Built once per bind and captured by the click listener, as in the fish block.
            final Intent intent = BaitDetailsActivity.baitDetailsIntent(this.getContext(),
                    bait.getId(),
                    bait.getProductGroupId(),
                    bait.isColor(),
                    bait.getName());
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
