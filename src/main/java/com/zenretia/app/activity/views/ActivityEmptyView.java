/*
 * Empty and loading state for the activity list, built from its own layout.
 */
package com.zenretia.app.activity.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zenretia.app.R;
import com.zenretia.app.base.views.BaseEmptyView;

public class ActivityEmptyView extends BaseEmptyView {

    public ActivityEmptyView(Context context) {
        this(context, null);
    }

    public ActivityEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_empty_view, this, true);

        // Fills the two views declared by BaseEmptyView from the inflated layout.
        mEmptyView = findViewById(R.id.empty_view);
        mLoadingView = findViewById(R.id.loading_view);
    }

    /**
     * The empty view must be an ActivityExampleLogItemView in the layout, or this cast throws;
     * this call wires its buttons and starts its catch download.
     */
    public void init(Activity activity) {
        ((ActivityExampleLogItemView)mEmptyView).init(activity);
    }

}
