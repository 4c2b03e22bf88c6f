/*
 * Previews what others would see of a fishing session at a chosen privacy level. The constructor
 * caches the avatar, map, title, location and description views. setUser fills the avatar and a
 * formatted title, and setLocatioName fills the location text. setPrivacyLevel only toggles map
 * and location visibility and swaps the description, so the user and location text can be set in
 * any order relative to it.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.AvatarImageView;

import java.util.Locale;

public class FishingWaterPrivacyPreview extends RelativeLayout {

    /**
     * Apart from NOTHING, each level reveals one more element than the one before: STARTED_FISHING
     * hides both, LOCATION shows the location name, and POSITION adds the map.
     */
    public static enum FishingWaterPrivacyLevels {
        NOTHING,
        STARTED_FISHING,
        LOCATION,
        POSITION;
    }

    private AvatarImageView mAvatarView;
    private TextView mLocationNameView;
    private ImageView mMapPreviewView;
    private TextView mLocationTitleView;
    private TextView mDescriptionView;

    public FishingWaterPrivacyPreview(Context context) {
        this(context, null);
    }

    public FishingWaterPrivacyPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zenretia_fishing_water_privacy_preview, this, true);
        setBackgroundResource(R.drawable.zenretia_fishing_water_preview_background);

        mAvatarView = (AvatarImageView) findViewById(R.id.avatar);
        mMapPreviewView = (ImageView) findViewById(R.id.map);

        mLocationTitleView = (TextView) findViewById(R.id.title);
        mLocationNameView = (TextView) findViewById(R.id.location);

        mDescriptionView = (TextView) findViewById(R.id.description);
    }

    public void setUser(int userId, String userName) {
        mAvatarView.setUser(userId, userName);

        String placeholder = getContext().getString(R.string.zenretia_fishing_water_privacy_preview_user_title);
        // The string resource is a format pattern that takes the user name as its argument;
        // Locale.US fixes the formatting rules whatever the device locale.
        String title = String.format(Locale.US, placeholder, userName);
        mLocationTitleView.setText(title);
    }

    public void setLocatioName(String location) {
        mLocationNameView.setText(location);
    }

    public void setPrivacyLevel(FishingWaterPrivacyLevels level) {
        switch (level) {
            // NOTHING leaves the visibility and description exactly as the previous call left
            // them.
            case NOTHING:
                break;
            case STARTED_FISHING:
                showMap(false);
                showLocation(false);
                setDescription(R.string.zenretia_fishing_water_privacy_preview_started_fishing);
                break;
            case LOCATION:
                showMap(false);
                showLocation(true);
                setDescription(R.string.zenretia_fishing_water_privacy_preview_name);
                break;
            case POSITION:
                showMap(true);
                showLocation(true);
                setDescription(R.string.zenretia_fishing_water_privacy_preview_location);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void setDescription(int description) {
        // The resource text is parsed as HTML so that markup in it renders as styled text; the
        // single-argument fromHtml is deprecated on newer APIs, hence the suppression.
        mDescriptionView.setText(Html.fromHtml(getContext().getString(description)));
    }

    private void showLocation(boolean visible) {
        // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift when the
        // level changes.
        if (visible)
            mLocationNameView.setVisibility(View.VISIBLE);
        else
            mLocationNameView.setVisibility(View.INVISIBLE);
    }

    private void showMap(boolean visible) {
        // Uses INVISIBLE for the same reason as showLocation, keeping the map's slot reserved.
        if (visible)
            mMapPreviewView.setVisibility(View.VISIBLE);
        else
            mMapPreviewView.setVisibility(View.INVISIBLE);
    }
}
