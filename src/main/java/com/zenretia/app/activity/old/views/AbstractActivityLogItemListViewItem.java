/*
 * Row view for log entries that carry photos and a story. Both subclasses share one inflated
 * layout, and each picks its thumbnail URL by overriding getThumbUrl. createView maps an activity
 * type to the matching subclass.
 */
package com.zenretia.app.activity.old.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.activity.old.models.ActivityListModel;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.views.AvatarImageView;
import com.zenretia.app.base.views.BorderedImageView;

@Deprecated
public abstract class AbstractActivityLogItemListViewItem extends AbstractActivityListViewItem {

    private RelativeLayout m_photosArea;
    private TextView m_story;

    public AbstractActivityLogItemListViewItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_old_catch_listitem, this, true);

        m_avatar = (AvatarImageView) findViewById(R.id.activity_avatar);
        m_intro = (TextView) findViewById(R.id.activity_intro);
        m_title = (TextView) findViewById(R.id.activity_title);
        m_time = (TextView) findViewById(R.id.activity_time);
        m_photosArea = (RelativeLayout) findViewById(R.id.activity_photos);
        m_story = (TextView) findViewById(R.id.activity_story);
    }

    /**
     * Clears earlier photos first, so rebinding a recycled row does not stack old thumbnails. Each
     * photo is square at the medium catch image size and offset i*5 px down and right, which gives
     * a cascaded pile: the third photo sits at 10,10.
     */
    public void setPhotos(String[] photos) {
        m_photosArea.removeAllViews();

        int photo_size = getContext().getResources().getDimensionPixelSize(R.dimen.zenretia_catch_image_size_medium);

        for (int i = 0; i < photos.length; ++i) {

            String imageUrl = getThumbUrl(photos[i]);
            LayoutParams params = new LayoutParams(photo_size, photo_size);
            params.leftMargin = i * 5;
            params.topMargin = i * 5;

            BorderedImageView borderedPhotoView = new BorderedImageView(getContext());
            borderedPhotoView.setLayoutParams(params);
            borderedPhotoView.setImageUrl(imageUrl);

            m_photosArea.addView(borderedPhotoView);
        }
    }

    /**
     * Defaults to the catch thumbnail URL; ActivityMomentListViewItem overrides it to use moment
     * thumbnails.
     */
    protected String getThumbUrl(String imageName) {
        return UrlHelper.getCatchThumbUrl(imageName);
    }

    public void setStory(String story) {
        if (story == null || story.equals(""))
            m_story.setVisibility(View.GONE);
        else
            m_story.setVisibility(View.VISIBLE);

        m_story.setText(story);
    }

    /**
     * Returns null for any type other than Catch or Moment, so callers must handle a null view.
     */
    public static AbstractActivityLogItemListViewItem createView(Context context, ActivityListModel.ActivityModelType type) {
        AbstractActivityLogItemListViewItem view = null;

        switch (type) {
            case Catch:
                view = new ActivityCatchListViewItem(context);
                break;
            case Moment:
                view = new ActivityMomentListViewItem(context);
                break;
        }

        return view;
    }
}
