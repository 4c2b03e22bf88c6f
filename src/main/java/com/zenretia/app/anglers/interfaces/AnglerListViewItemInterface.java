/*
 * Contract for a list row view that shows follow state, lets it be changed, and reports taps on
 * its follow control to a listener.
 */
package com.zenretia.app.anglers.interfaces;

import android.view.View;

public interface AnglerListViewItemInterface {
    boolean isFollowing();
    void setFollowing(boolean following);
    void setFollowingClickListener(View.OnClickListener listener);
}
