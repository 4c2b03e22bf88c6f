/*
 * Builds a profile header from an inflated layout and offers setters that push a user's avatar,
 * name, country flag, follower counts, follow state and premium status into its child views. The
 * premium badge and the time-left text share one TextView. setPremiumStatusModel refreshes both
 * the badge and the text, while setPremiumTimeLeftVisible refreshes only the text. Each refresh
 * reads both stored fields, so the two setters can run in either order and the text reflects both
 * once each has been called. Click listeners for the followers area, the following area and the
 * follow button are handed straight to those child views.
 */
package com.zenretia.app.profiles.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.AssetsHelper;
import com.zenretia.app.base.helpers.DateHelper;
import com.zenretia.app.base.views.AvatarImageView;
import com.zenretia.app.base.views.FollowButton;
import com.zenretia.app.premium.models.PremiumStatusModel;

public class ProfileHeaderView extends RelativeLayout {
    private AvatarImageView mAvatar;
    private TextView mName;
    private ImageView mCountry;
    private TextView mFollowers;
    private View mFollowersLayout;
    private TextView mFollowing;
    private View mFollowingLayout;
    private ProgressBar mFollowButtonLoading;
    private FollowButton mFollowButton;
    
    private TextView mPremiumTimeLeftText;
    
    private boolean mShowPremiumTimeLeft;
    private PremiumStatusModel mPremiumStatusModel;

    public ProfileHeaderView(final Context context) {
        super(context);

        // Inflates with attachToRoot set to true, so the layout's children become children of this
        // RelativeLayout and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.zenretia_profile_header, this, true);
        // Converts 8 dp to pixels using the screen density. For example, 8 × 2.0 gives 16 px on a
        // density-2 screen, and the int cast truncates any fraction.
        int padding = (int) (8.0f * (this.getResources().getDisplayMetrics().density));
        this.setPadding(padding, padding, padding, padding);

        mAvatar = (AvatarImageView) findViewById(R.id.profile_avatar);
        mName = (TextView) findViewById(R.id.profile_name);
        mCountry = (ImageView) findViewById(R.id.profile_country);
        mPremiumTimeLeftText = (TextView) findViewById(R.id.profile_premium_time_left);
        
        mFollowers = (TextView) findViewById(R.id.profile_followers);
        mFollowersLayout = findViewById(R.id.profile_followers_layout);
        mFollowing = (TextView) findViewById(R.id.profile_following);
        mFollowingLayout = findViewById(R.id.profile_following_layout);

        mFollowButton = (FollowButton) findViewById(R.id.profile_follow_button);
        mFollowButtonLoading = (ProgressBar) findViewById(R.id.profile_follow_button_loading);
        
        // The time-left text stays blank until a caller turns it on with
        // setPremiumTimeLeftVisible.
        mShowPremiumTimeLeft = false;
    }

    public void setUser(int userId, String url) {
        mAvatar.setUser(userId, null);
    }

    public void setName(String name) {
        mName.setText(name);
    }

    public void setCountry(String countryCode) {
        mCountry.setImageDrawable(AssetsHelper.loadCountryFlag(getContext(),countryCode));
    }

    public void setFollowers(int followers) {
        mFollowers.setText(Integer.toString(followers));
    }

    public void setFollowing(int following) {
        mFollowing.setText(Integer.toString(following));
    }

    public void setIsFollowingUser(boolean isFollowingUser) {
        // Forces the button visible before applying the follow state. The loading spinner's
        // visibility is left as it was.
        mFollowButton.setVisibility(View.VISIBLE);
        mFollowButton.setFollowing(isFollowingUser);
    }

    public void setIsFollowingUserLoading(boolean isLoading) {
        // Button and spinner are toggled in opposite directions. INVISIBLE rather than GONE keeps
        // each view's space in the layout, so the header does not shift while loading.
        if (isLoading) {
            mFollowButton.setVisibility(View.INVISIBLE);
            mFollowButtonLoading.setVisibility(View.VISIBLE);
        } else {
            mFollowButton.setVisibility(View.VISIBLE);
            mFollowButtonLoading.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setPremiumTimeLeftVisible(boolean visible) {
        mShowPremiumTimeLeft = visible;
        updatePremiumTimeText();
    }
    
    /**
     * Stores the model, then refreshes the badge and the text because both read it. A null model
     * is allowed and gives the basic badge and empty text.
     */
    public void setPremiumStatusModel(PremiumStatusModel premiumStatusModel) {
        mPremiumStatusModel = premiumStatusModel;
        updatePremiumBadge();
        updatePremiumTimeText();
    }
    
    private void updatePremiumBadge() {
        final Drawable badgeDrawable;
        // A null model counts as not premium, so the basic badge is shown.
        if (mPremiumStatusModel != null && mPremiumStatusModel.isPremium()) {
             badgeDrawable = getContext().getResources().getDrawable(R.drawable.zenretia_premium_badge_premium);
        }
        else {
            badgeDrawable = getContext().getResources().getDrawable(R.drawable.zenretia_premium_badge_basic);
        }
        
        // setCompoundDrawables draws nothing without bounds. Using the intrinsic size draws the
        // badge at its natural dimensions, to the left of the text.
        badgeDrawable.setBounds(0, 0, badgeDrawable.getIntrinsicWidth(), badgeDrawable.getIntrinsicHeight());
        mPremiumTimeLeftText.setCompoundDrawables(badgeDrawable, null, null, null);
    }
    
    private void updatePremiumTimeText() {
        // Text appears only when the flag is on and a model is present. In every other case it is
        // cleared to an empty string, so the period from an earlier model does not linger.
        if (mShowPremiumTimeLeft && mPremiumStatusModel != null) {
            String timeString = DateHelper.formatTimePeriod(getContext(), mPremiumStatusModel.getNumPremiumSecondsLeft());
            // Appends a space and the localized suffix to the formatted period, giving "<period>
            // <time left>".
            timeString += " " + getContext().getResources().getString(R.string.zenretia_time_left);
            mPremiumTimeLeftText.setText(timeString);
        }
        else {
            mPremiumTimeLeftText.setText("");
        }
    }

    public void setOnFollowersViewClicked(OnClickListener listener) {
        mFollowersLayout.setOnClickListener(listener);
    }

    public void setOnFollowingViewClicked(OnClickListener listener) {
        mFollowingLayout.setOnClickListener(listener);
    }

    public void setOnFollowingUserClicked(OnClickListener listener) {
        mFollowButton.setOnClickListener(listener);
    }
}
