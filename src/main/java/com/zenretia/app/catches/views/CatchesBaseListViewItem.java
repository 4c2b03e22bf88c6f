/*
 * Base row view for a catch list. A subclass supplies the layout in inflateLayout, then this
 * constructor looks up the shared child views by id, so that layout must contain catch_image,
 * catch_title, catch_owner, catch_pb, catch_king and catch_avatar. setCatch copies a
 * CatchesListItemModel into these views: title, owner with avatar, king and personal-best badges,
 * and either the photo or a hidden image slot.
 */
package com.zenretia.app.catches.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.catches.models.CatchesListItemModel;
import com.zenretia.app.explorer.views.CircularAvatarImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public abstract class CatchesBaseListViewItem extends RelativeLayout {
    protected ImageView mCatchImage;
    protected TextView  mTitle;
    protected TextView  mOwner;
    protected ImageView mPersonalBest;
    protected ImageView mKing;
    protected CircularAvatarImageView mAvatar;

    public CatchesBaseListViewItem(Context context) {
        this(context, null);
    }

    protected CatchesBaseListViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * inflateLayout is called here, before a subclass's field initializers and constructor body
     * run, so an override must not rely on the subclass's own fields.
     */
    protected CatchesBaseListViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);

        mCatchImage = (ImageView) findViewById(R.id.catch_image);
        mTitle = (TextView) findViewById(R.id.catch_title);
        mOwner = (TextView) findViewById(R.id.catch_owner);
        mPersonalBest = (ImageView) findViewById(R.id.catch_pb);
        mKing = (ImageView) findViewById(R.id.catch_king);
        mAvatar = (CircularAvatarImageView) findViewById(R.id.catch_avatar);

    }

    /**
     * The implementation must attach the inflated layout to this view, because the lookups that
     * follow search this view's children.
     */
    protected abstract void inflateLayout(Context context);

    public void setTitle( String title){
        mTitle.setText(title);
    }

    public void setOwner(final String owner, int ownerId){
        mOwner.setText(owner);
        // An owner id of zero or below hides the avatar with GONE. A valid owner id makes it
        // visible again.
        if (ownerId>0) {
            mAvatar.setVisibility(View.VISIBLE);
            mAvatar.setAvatarUrl(UrlHelper.getAvatarThumbUrl(ownerId));
            mAvatar.setUserClickListener(ownerId, owner);
        }
        else {
            mAvatar.setVisibility(View.GONE);
        }
    }

    public void setImage(String imageName){
        // The name becomes a thumbnail URL loaded by UrlImageViewHelper. Making the view visible
        // undoes an earlier hideImage.
        String imageUrl = UrlHelper.getCatchThumbUrl(imageName);
        UrlImageViewHelper.setUrlDrawable(mCatchImage, imageUrl);
        mCatchImage.setVisibility(View.VISIBLE);
    }

    public void hideImage() {
        // INVISIBLE rather than GONE keeps the image's space in the layout, so the row keeps its
        // shape without a photo.
        mCatchImage.setVisibility(View.INVISIBLE);
    }

    public void setKing(boolean king) {
        // Both branches set visibility, so a later catch never inherits a previous one's badge.
        // GONE also removes the badge's space.
        mKing.setVisibility(king ? View.VISIBLE : View.GONE);
    }

    public void setPersonalBest(boolean pb) {
        mPersonalBest.setVisibility(pb ?  View.VISIBLE : View.GONE);
    }
    public void setCatch(CatchesListItemModel catchModel){

        setTitle(catchModel.getTitle());
        setOwner(catchModel.getOwner(),catchModel.getOwnerId());
        setKing(catchModel.isKing());
        setPersonalBest(catchModel.isPersonalBest());
        // Only null counts as no photo; any other value goes to setImage.
        if (catchModel.getCatchPhoto() != null)
            setImage(catchModel.getCatchPhoto());
        else {
            hideImage();
        }
    }

}
