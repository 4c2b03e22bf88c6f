/*
 * Adds a page counter and a more-items flag to a provider. Each load advances the page and
 * refreshData rewinds it to 0, so the first load after a refresh asks for page 1.
 */
package com.zenretia.app.base.providers;

import android.content.Context;

import com.zenretia.app.base.util.Log;

public abstract class ZenreTiaPagedProvider extends ZenreTiaProvider {

    private static final String TAG = "ZenreTiaPagedProvider";

    protected int page;
    protected boolean hasMoreItems;

    public void refreshData( )
    {
        page = 0;
        hasMoreItems = true;
    }

    public ZenreTiaPagedProvider(Context context) {
        super(context);
        hasMoreItems = true;
    }

    @Override
    public void load() {
        super.load();
        // Incremented after the base class marks loading, so the page field already names the page
        // being fetched.
        page++;
        Log.d(TAG, "Started loading page " + page);
    }

}
