/*
 * Header row for an activity: avatar, name, location, privacy icon and time. The layout holds two
 * sets of avatar, name, location and privacy views, a normal set and an "_alt" set, and mapViews
 * points the fields at the set matching mFromWater. setFromWater therefore switches which views
 * all later setters write to. It must be called before setUser, setLocation, setFishingwater and
 * setPrivacy, or their data lands in the set that is then hidden. The time view is not part of
 * either set.
 */
package com.zenretia.app.activity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.activity.helpers.ActivityHelper;
import com.zenretia.app.activity.models.BaseActivityListModel;
import com.zenretia.app.base.helpers.RoutableHelper;
import com.zenretia.app.explorer.views.CircularAvatarImageView;
import com.zenretia.app.profiles.activities.ProfileActivity;

public class ActivityHeaderView extends RelativeLayout {

    private CircularAvatarImageView mAvatarView;

    private TextView mNameView;

    private TextView mLocationView;

    private TextView mTimeView;

    private ImageView mPrivacyView;

    /**
     * Chooses the "_alt" view set and turns off the privacy icon choice in setPrivacy.
     */
    private boolean mFromWater;

    public ActivityHeaderView(Context context) {
        this(context, null);
    }

    public ActivityHeaderView(Context context, AttributeSet attr) {
        super(context, attr);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_header_view, this, true);

        mTimeView = (TextView) findViewById(R.id.activity_time);

        mapViews();
    }

    /**
     * On the constructor's call the fields are still null, so nothing is hidden first. Later calls
     * hide the current set before the fields are rebound.
     */
    private void mapViews() {
        if (this.mAvatarView != null)
            this.mAvatarView.setVisibility(View.GONE);

        if (this.mNameView != null)
            this.mNameView.setVisibility(View.GONE);

        if (this.mLocationView != null)
            this.mLocationView.setVisibility(View.GONE);

        if (this.mPrivacyView != null)
            this.mPrivacyView.setVisibility(View.GONE);

        if (mFromWater) {
            // The avatar is hidden and then made INVISIBLE. If the avatar found next is a
            // different view, the old one keeps its space in the layout.
            if (this.mAvatarView != null)
                this.mAvatarView.setVisibility(View.INVISIBLE);

            this.mAvatarView = (CircularAvatarImageView) findViewById(R.id.activity_avatar_alt);
            this.mNameView = (TextView) findViewById(R.id.activity_name_alt);
            this.mLocationView = (TextView) findViewById(R.id.activity_location_alt);
            this.mPrivacyView = (ImageView) findViewById(R.id.activity_privacy_alt);
        } else {
            this.mAvatarView = (CircularAvatarImageView) findViewById(R.id.activity_avatar);
            this.mNameView = (TextView) findViewById(R.id.activity_name);
            this.mLocationView = (TextView) findViewById(R.id.activity_location);
            this.mPrivacyView = (ImageView) findViewById(R.id.activity_privacy);
        }


        // Shows whichever set was just bound. If the set did not change, this undoes the hiding
        // above.
        this.mAvatarView.setVisibility(View.VISIBLE);
        this.mNameView.setVisibility(View.VISIBLE);
        this.mLocationView.setVisibility(View.VISIBLE);
        this.mPrivacyView.setVisibility(View.VISIBLE);
    }

    /**
     * Both the avatar and the name get the user; only the name gets a click that opens that user's
     * profile.
     */
    public void setUser(final int id, final String name) {
        this.mAvatarView.setUser(id, name);

        this.mNameView.setText(name);
        this.mNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHeaderView.this.getContext().startActivity(ProfileActivity.profileIntent(ActivityHeaderView.this.getContext(), id, name));
            }
        });
    }

    public void setLocation(String location) {
        if (location == null || location.length() == 0)
            this.mLocationView.setVisibility(View.GONE);
        else {
            this.mLocationView.setVisibility(View.VISIBLE);
            this.mLocationView.setText(location);
        }
    }

    /**
     * A positive id makes both location and privacy icon open the water's route, for example
     * "fishingwaters/42" for id 42. Zero or a negative id removes both click listeners.
     */
    public void setFishingwater(final int fishingwater) {
        if (fishingwater > 0) {
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RoutableHelper.open("fishingwaters/" + fishingwater, ActivityHeaderView.this.getContext());
                }
            };
            this.mLocationView.setOnClickListener(onClickListener);
            this.mPrivacyView.setOnClickListener(onClickListener);
        } else {
            this.mLocationView.setOnClickListener(null);
            this.mPrivacyView.setOnClickListener(null);
        }
    }

    public void setPrivacy(BaseActivityListModel.ActivityPrivacy privacy) {
        // The icon is shown first, so in the from-water layout it stays visible with whatever
        // image it already had.
        this.mPrivacyView.setVisibility(View.VISIBLE);
        if (!mFromWater) {
            switch (privacy) {
                case Location:
                    this.mPrivacyView.setImageResource(R.drawable.zenretia_activity_icon_pin);
                    break;

                case Private:
                    this.mPrivacyView.setImageResource(R.drawable.zenretia_activity_icon_lock);
                    break;

                case FishingWater:
                    this.mPrivacyView.setImageResource(R.drawable.zenretia_activity_icon_water);
                    break;

                // Any privacy value without an icon hides the view.
                default:
                    this.mPrivacyView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public void setTimestamp(int timestamp) {
        // 0 means no time, so the view is hidden instead of formatting it.
        if (timestamp == 0)
            this.mTimeView.setVisibility(View.GONE);
        else {
            this.mTimeView.setVisibility(View.VISIBLE);
            this.mTimeView.setText(ActivityHelper.formatTimestamp(timestamp));
        }
    }

    /**
     * Rebinds the views right away, so set this before the other setters when binding a row.
     */
    public void setFromWater(boolean fromWater) {
        mFromWater = fromWater;

        mapViews();
    }
}
