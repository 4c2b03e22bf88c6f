/*
 * Catch row whose thumbnail override returns the same catch URL the base class already uses.
 */
package com.zenretia.app.activity.old.views;

import android.content.Context;

import com.zenretia.app.base.helpers.UrlHelper;

@Deprecated
public class ActivityCatchListViewItem extends AbstractActivityLogItemListViewItem {

    public ActivityCatchListViewItem(Context context) {
        super(context);
    }

    @Override
    protected String getThumbUrl(String imageName) {
        return UrlHelper.getCatchThumbUrl(imageName);
    }
}
