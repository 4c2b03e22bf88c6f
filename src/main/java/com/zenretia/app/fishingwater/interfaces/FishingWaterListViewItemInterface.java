/*
 * Lets the follow helper read and set a row's following state and attach its click handler.
 */
package com.zenretia.app.fishingwater.interfaces;

import android.view.View;

public interface FishingWaterListViewItemInterface {
    boolean isFollowing();

    void setFollowing(boolean isFollowing);

    void setFollowingClickListener(View.OnClickListener clickListener);
}
