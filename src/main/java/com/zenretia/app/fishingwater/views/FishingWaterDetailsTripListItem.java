/*
 * A list row showing one fishing trip: owner avatar and name, a start time or date, total time,
 * and counts of catches, likes and comments. The constructor inflates the layout into this view,
 * looks up each child once and sets the padding. setFishingTrip fills every field from a
 * FishingTripsListModel and can be called again to rebind the row to another trip.
 */
package com.zenretia.app.fishingwater.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.explorer.views.CircularAvatarImageView;
import com.zenretia.app.fishingtrips.models.FishingTripsListModel;

public class FishingWaterDetailsTripListItem extends RelativeLayout
{
    //region Variables

    private CircularAvatarImageView mAvatar;
    private TextView mTotalTime;
    private TextView mStartTime;
    private TextView mCatchCount;
    private TextView mLikesCount;
    private TextView mCommentsCount;
    private TextView mOwnerName;

    //endregion

    //region Constructor

    public FishingWaterDetailsTripListItem(final Context context)
    {
        this(context, null);
    }

    public FishingWaterDetailsTripListItem(final Context context, final AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public FishingWaterDetailsTripListItem(final Context context, final AttributeSet attributeSet, final int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.zenretia_fishing_water_details_trip_listitem, this, true);

        // Each child is found once here and reused on every bind.
        mAvatar = (CircularAvatarImageView) findViewById(R.id.trip_avatar);
        mTotalTime = (TextView) findViewById(R.id.trip_total_time);
        mStartTime = (TextView) findViewById(R.id.trip_start_time);
        mCatchCount = (TextView) findViewById(R.id.trip_num_catches);
        mLikesCount = (TextView) findViewById(R.id.trip_num_likes);
        mCommentsCount = (TextView) findViewById(R.id.trip_num_comments);
        mOwnerName = (TextView) findViewById(R.id.trip_owner);

        final int padding = (int)context.getResources().getDimension(R.dimen.zenretia_margin_big);
        final float density = context.getResources().getDisplayMetrics().density;

        // The horizontal padding is the big margin; the vertical padding is 9 dp, which is 27 px
        // at density 3.
        setPadding(padding, (int)(density * 9), padding, (int)(density * 9));
    }

    //endregion

    //region Accessors

    public void setFishingTrip(final FishingTripsListModel fishingTrip)
    {
        // The avatar URL is built from the owner id, and the same id and the owner name are given
        // to the avatar's click listener.
        mAvatar.setAvatarUrl(UrlHelper.getAvatarUrl(fishingTrip.getOwnerId()));
        mAvatar.setUserClickListener(fishingTrip.getOwnerId(), fishingTrip.getOwner());
        mOwnerName.setText(fishingTrip.getOwner());

        // An ongoing trip shows its start time, while a finished one shows its date.
        if(fishingTrip.isOngoing())
        {
            mStartTime.setText(fishingTrip.getStartTime(true, getContext()));
        }
        else
        {
            mStartTime.setText(fishingTrip.getDate(true, getContext()));
        }

        // The model's values are shown as returned; no formatting is done here.
        mTotalTime.setText(fishingTrip.getTimespan());
        mCatchCount.setText(fishingTrip.getCatches());
        mLikesCount.setText(fishingTrip.getLikes());
        mCommentsCount.setText(fishingTrip.getComments());
        mCatchCount.setText(fishingTrip.getCatches());
    }

    //endregion
}
