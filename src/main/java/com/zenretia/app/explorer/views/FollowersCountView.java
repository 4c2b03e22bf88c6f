/*
 * Shows a follower total as a number under an uppercased label. setCount sets the number outright.
 * While the view is attached to a window, each follow broadcast adds one and each unfollow
 * broadcast subtracts one, through a local broadcast receiver that is registered on attach and
 * unregistered on detach. Clicks are routed to the two text children.
 */
package com.zenretia.app.explorer.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.helpers.FontHelper;

public class FollowersCountView extends FrameLayout {
    private static final String TAG = FollowersCountView.class.getSimpleName();

    /**
     * Value currently shown; it starts at 0 until setCount is called, and broadcasts change it
     * relative to that.
     */
    private int mTotal = 0;
    private TextView mCountTextView;
    private TextView mLabel;
    
    private Context mContext;

    public FollowersCountView(Context context) {
        this(context, null);
    }

    public FollowersCountView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FollowersCountView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mContext = context;

        // The layout is inflated into this frame, so the findViewById calls below resolve its
        // children.
        LayoutInflater.from(context).inflate(R.layout.zenretia_followers_count_view, this, true);

        mCountTextView = (TextView) findViewById(R.id.followers_total_count);
        mCountTextView.setTypeface(FontHelper.getRobotoRegular());
        
        mLabel = (TextView) findViewById(R.id.followers_label);
        mLabel.setTypeface(FontHelper.getRobotoBoldCondensed());
        // The label text from the layout is uppercased once, at construction.
        mLabel.setText(String.valueOf(mLabel.getText()).toUpperCase());
    }

    /**
     * The listener goes to both text children instead of the frame, so a tap on either text
     * triggers it while the frame itself gets none.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mLabel.setOnClickListener(onClickListener);
        mCountTextView.setOnClickListener(onClickListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.FollowFishingWater.toString());
        intentFilter.addAction(LocalBroadcastActions.UnfollowFishingWater.toString());

        // Because registration is tied to attach and detach, follow events sent while the view is
        // off-window are not counted.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Updates the stored total and the displayed text together, so getCount matches what is shown.
     */
    public void setCount(int totalCount) {
        mTotal = totalCount;
        mCountTextView.setText(Integer.toString(mTotal));
    }

    public int getCount() {
        return mTotal;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Follow adds one and unfollow subtracts one, with no lower bound on the result.
            if (intent.getAction().equals(LocalBroadcastActions.FollowFishingWater.toString())) {
                mTotal++;
                setCount(mTotal);
            } else if (intent.getAction().equals(LocalBroadcastActions.UnfollowFishingWater.toString())) {
                mTotal--;
                setCount(mTotal);
            }
        }
    };
}
