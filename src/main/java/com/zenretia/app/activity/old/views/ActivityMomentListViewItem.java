/*
 * Moment row whose only change is to load thumbnails from the moment URL instead of the catch URL.
 */
package com.zenretia.app.activity.old.views;

import android.content.Context;

import com.zenretia.app.base.helpers.UrlHelper;

@Deprecated
public class ActivityMomentListViewItem extends AbstractActivityLogItemListViewItem {
    public ActivityMomentListViewItem(Context context) {
        super(context);
    }

    @Override
    protected String getThumbUrl(String imageName) {
        return UrlHelper.getMomentThumbUrl(imageName);
    }
}
