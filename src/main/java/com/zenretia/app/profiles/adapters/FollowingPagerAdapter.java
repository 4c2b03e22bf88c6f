package com.zenretia.app.profiles.adapters;

import android.support.v4.app.FragmentManager;

import com.zenretia.app.catches.adapters.CatchesPagerAdapter;

/**
 * The two tabs of the following screen: fishing waters and anglers.
 */
public class FollowingPagerAdapter extends CatchesPagerAdapter {

    public FollowingPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Replaces the title of the page at this position, e.g. when its count is known. The tabs show
     * it after they are told the data changed.
     */
    public void setTitle(int position, String title) {
        mTitles.set(position, title);
    }
}
