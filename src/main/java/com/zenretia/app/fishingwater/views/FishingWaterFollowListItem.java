/*
 * A horizontal list row for one fishing water, showing its name, its region with a country flag, a
 * catch count and a follow button. setFishingWater stores the model, copies its follow state into
 * the button and fills the texts. After that the button holds the follow state, which the
 * FishingWaterListViewItemInterface methods read and write. The owner supplies the button's click
 * listener, and nothing here writes changes back to the model.
 */
package com.zenretia.app.fishingwater.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.AssetsHelper;
import com.zenretia.app.base.views.FollowButton;
import com.zenretia.app.fishingwater.interfaces.FishingWaterListViewItemInterface;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsModel;

public class FishingWaterFollowListItem extends LinearLayout implements FishingWaterListViewItemInterface
{
    //region Constants

    private final static String TAG = FishingWaterFollowListItem.class.getSimpleName();

    //endregion

    //region Views

    private TextView mFishingWaterNameText;
    private TextView mFishingWaterRegionText;
    private FollowButton mFollowButton;
    private TextView mCatchesCountView;

    //endregion

    //region Variables

    FishingWaterDetailsModel mFishingWater;

    //endregion

    //region Constructor

    public FishingWaterFollowListItem(Context context)
    {
        this(context, null);
    }

    public FishingWaterFollowListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) context.getResources().getDimension(R.dimen.zenretia_margin_big);
        // The big margin is applied as padding on all four sides.
        setPadding(padding, padding, padding, padding);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated into this row, so the lookups below search its children.
        layoutInflater.inflate(R.layout.zenretia_fishing_water_follow_listitem, this, true);

        mFishingWaterNameText = (TextView) findViewById(R.id.fishing_water_name);
        mFishingWaterRegionText = (TextView) findViewById(R.id.fishing_water_region);
        mFollowButton = (FollowButton) findViewById(R.id.fishing_water_follow_button);
        mCatchesCountView = (TextView) findViewById(R.id.catches_count);

        setBackgroundColor(context.getResources().getColor(android.R.color.white));
    }

    //endregion

    //region accessors

    public void setFishingWater(FishingWaterDetailsModel fishingWater)
    {
        mFishingWater = fishingWater;
        // The button state is copied from the model when the row is bound, not kept in sync
        // afterwards.
        mFollowButton.setFollowing(mFishingWater.isFollowing());
        mFishingWaterNameText.setText(fishingWater.getName());
        mFishingWaterRegionText.setText(fishingWater.getRegion());

        // loadCountryFlag can return null, which is handled below. setCompoundDrawables does not
        // size the drawable, so its bounds are set to its intrinsic size first.
        Drawable flag = AssetsHelper.loadCountryFlag(getContext(), fishingWater.getCountryCode());
        if (flag != null)
        {
            flag.setBounds(0, 0, flag.getIntrinsicWidth(), flag.getIntrinsicHeight());
            mFishingWaterRegionText.setCompoundDrawables(flag, null, null, null);
        }
        else
        {
            // Clearing the drawable stops a row previously bound to a water with a flag from
            // keeping that flag.
            mFishingWaterRegionText.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setCatchesCount(int count)
    {
        // The count goes through Integer.toString, because setText with an int would treat it as a
        // string resource id.
        mCatchesCountView.setText(Integer.toString(count));
    }

    public void setFollowButtonVisibility(int visibility) {
        // Takes the View visibility constants VISIBLE, INVISIBLE or GONE.
        mFollowButton.setVisibility(visibility);
    }

    //endregion

    //region FishingWaterListViewItemInterface

    @Override
    public boolean isFollowing()
    {
        // Reads the button rather than the model, so the result reflects setFollowing calls made
        // after binding.
        return mFollowButton.isFollowing();
    }

    @Override
    public void setFollowing(boolean following)
    {
        mFollowButton.setFollowing(following);
    }

    @Override
    public void setFollowingClickListener(View.OnClickListener onClickListener)
    {
        // The listener is attached only to the button, not to the whole row.
        mFollowButton.setOnClickListener(onClickListener);
    }

    //endregion
}
