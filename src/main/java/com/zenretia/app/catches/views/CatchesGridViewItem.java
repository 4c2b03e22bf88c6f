/*
 * Binds a CatchesListItemModel to a grid cell. The constructor inflates the layout and caches the
 * image, title and two badge views, and setCatch fills them in turn: photo, title, king badge and
 * personal-best badge.
 */
package com.zenretia.app.catches.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.catches.models.CatchesListItemModel;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

/**
 * Grid cell for a catch, inflated from zenretia_catches_griditem. Unlike the list rows, it has no
 * owner, avatar or hide-image path.
 */
public class CatchesGridViewItem extends RelativeLayout {
    private ImageView mCatchImage;
    private TextView  mTitle;
    private ImageView mPersonalBest;
    private ImageView mKing;

    public CatchesGridViewItem(Context context) {
        super(context);
        // Inflating with attachToRoot true makes the layout this view's children, so the lookups
        // below find them. The layout must contain catch_image, catch_title, catch_king and
        // catch_pb.
        LayoutInflater.from(context).inflate(R.layout.zenretia_catches_griditem, this, true);
        mCatchImage = (ImageView) findViewById(R.id.catch_image);
        mTitle = (TextView) findViewById(R.id.catch_title);
        mKing = (ImageView) findViewById(R.id.catch_king);
        mPersonalBest = (ImageView) findViewById(R.id.catch_pb);

    }

    public void setCatchImage(String imageName){
        String imageUrl = UrlHelper.getCatchThumbUrl(imageName);

        // The image view's visibility is never changed here, unlike setImage in the list rows.
        UrlImageViewHelper.setUrlDrawable(mCatchImage, imageUrl);
    }

    public void setCatchTitle( String title){
        mTitle.setText(title);
    }

    public void setKing(boolean king) {
        // Both branches set visibility, so a rebound cell shows only the current catch's badges.
        // GONE also frees the badge's space.
        mKing.setVisibility(king ? View.VISIBLE : View.GONE);
    }

    public void setPersonalBest(boolean pb) {
        mPersonalBest.setVisibility(pb ? View.VISIBLE : View.GONE);
    }

    public void setCatch(CatchesListItemModel catchModel){
        setCatchImage(catchModel.getCatchPhoto());
        setCatchTitle(catchModel.getTitle());
        setKing(catchModel.isKing());
        setPersonalBest(catchModel.isPersonalBest());
    }
}
