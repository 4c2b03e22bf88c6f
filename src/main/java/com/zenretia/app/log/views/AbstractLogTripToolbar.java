/*
 * Shows the active fishing trip's running time in a text view supplied by a subclass, refreshing
 * it every half second. startUpdate draws once, then a Timer fires every 500 ms. Each tick posts
 * update onto the thread that built the view, because views must not be touched from the Timer's
 * own thread. Callers pair startUpdate with stopUpdate.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.log.helpers.LogHelper;
import com.zenretia.app.log.models.FishingTripModel;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractLogTripToolbar extends FrameLayout {
    private Handler mHandler;
    private TextView mTimerTextView;
    private Timer mTimer;

    public AbstractLogTripToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The handler binds to the creating thread's looper; it is not created in the layout
        // editor.
        if (!isInEditMode()) {
            mHandler = new Handler();
        }
    }

    protected void setTimerTextView(TextView timerTextView) {
        mTimerTextView = timerTextView;
    }

    public TextView getTimerTextView() {
        return mTimerTextView;
    }

    public void startUpdate() {
        update();

        TripIndicatorActiveTimerTask task = new TripIndicatorActiveTimerTask();

        // Cancels any earlier timer, so repeated startUpdate calls leave a single ticking timer.
        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(task, 0, 500);
    }

    public void stopUpdate() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    protected void update() {
        // With no active trip, the text is left as it was.
        if (ZenreTiaApplication.getApp().isFishingTripActive()) {
            FishingTripModel fishingTrip = ZenreTiaApplication.getApp().getFishingTrip();
            long timerDuration = fishingTrip.getTotalTime();

            if (mTimerTextView != null) {
                mTimerTextView.setText(LogHelper.formatTimerDuration(timerDuration));
            }
        }
    }

    private class TripIndicatorActiveTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
        }
    }
}
