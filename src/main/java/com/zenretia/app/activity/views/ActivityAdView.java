/*
 * Renders an advertisement row in the activity list: an optional title, a single image sized to
 * the screen width, optional text, and the shared social bar. It implements the list item
 * interface like the other rows, but every header-related setter is empty because an ad shows no
 * author, place, privacy or time. Comment, like and share setup goes through ActivityHelper.
 */
package com.zenretia.app.activity.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.activity.helpers.ActivityHelper;
import com.zenretia.app.activity.interfaces.ActivityListViewItemInterface;
import com.zenretia.app.activity.models.ActivityCommentModel;
import com.zenretia.app.activity.models.ActivityLikeModel;
import com.zenretia.app.activity.models.ActivityShareModel;
import com.zenretia.app.activity.models.BaseActivityListModel;
import com.zenretia.app.base.helpers.LikeHelper;
import com.zenretia.app.base.views.SocialView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class ActivityAdView extends RelativeLayout implements ActivityListViewItemInterface {

    private TextView mTitle;

    private ImageView mPhotosView;

    private TextView mText;

    private SocialView mSocialView;

    /**
     * Horizontal margin kept on each side of the image, in pixels.
     */
    private int mImagePadding;

    private int mImageWidth;

    public ActivityAdView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_ad_item_view, this, true);
        // 8dp in pixels; at density 2.0 this is 16px on every side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        mTitle = (TextView) findViewById(R.id.activity_title);
        mPhotosView = (ImageView) findViewById(R.id.activity_photos);
        mText = (TextView) findViewById(R.id.activity_text);
        mSocialView = (SocialView) findViewById(R.id.activity_social_view);
        mSocialView.setTopDividerVisibility(View.VISIBLE);

        // The width leaves 17dp on each side. At density 2.0 on a 1080px-wide screen this gives
        // 34px per side and an image width of 1080 - 68 = 1012px.
        mImagePadding = (int) (17 * getResources().getDisplayMetrics().density);
        mImageWidth = getResources().getDisplayMetrics().widthPixels - mImagePadding * 2;
        mPhotosView.getLayoutParams().width = mImageWidth;
    }

    @Override
    public void setUser(int id, String name) {
    }

    @Override
    public void setLocation(String location) {
    }

    @Override
    public void setFishingwater(int id_fishingwater) {
    }

    @Override
    public void setFromWater(boolean fromWater) {
    }

    @Override
    public void setPrivacy(BaseActivityListModel.ActivityPrivacy privacy) {
    }

    @Override
    public void setTimestamp(int timestamp) {
    }

    @Override
    public void setComment(ActivityCommentModel comment, OnClickListener onCommentClickListener) {
        // Hands null to the helper instead of the comment model; only the click listener reaches
        // the social view.
        ActivityHelper.setupComment(null, mSocialView, onCommentClickListener);
    }

    @Override
    public void setLike(ActivityLikeModel like, LikeHelper.LikeCallback callback) {
        // The cast needs the view to be created with an Activity context; any other context throws
        // ClassCastException here.
        ActivityHelper.setupLike((Activity)getContext(), like, mSocialView, callback);
    }

    @Override
    public void setShare(ActivityShareModel share, OnClickListener onClickListener) {
        ActivityHelper.setupShare(share, mSocialView, onClickListener);
    }

    public void setTitle(String title) {
        // A null or empty title collapses the row with GONE; the text is still set, which has no
        // visible effect while hidden.
        if (title == null || title.equals(""))
            mTitle.setVisibility(View.GONE);
        else
            mTitle.setVisibility(View.VISIBLE);

        mTitle.setText(title);
    }

    public void setPhotos(String[] photos) {
        // Only the first URL is used. The view is hidden when the array is null or empty, or when
        // its first entry is null or empty.
        if (photos == null || photos.length == 0 || photos[0] == null || photos[0].equals("")) {
            mPhotosView.setVisibility(View.GONE);
        } else {
            // The image is loaded asynchronously from the URL into the view.
            UrlImageViewHelper.setUrlDrawable(mPhotosView, photos[0]);
            mPhotosView.setVisibility(View.VISIBLE);
        }
    }

    public void setText(String text) {
        if (text == null || text.equals(""))
            mText.setVisibility(View.GONE);
        else
            mText.setVisibility(View.VISIBLE);

        mText.setText(text);
    }
}
