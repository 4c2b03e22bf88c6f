/*
 * Toolbar for an ongoing trip whose buttons forward to a LogTripActionListener set by the owner:
 * finish calls stop, resume calls start and the stop button calls pause, while add opens the log
 * toolbar dialog. Its update runs the base update and then, if a trip is active, switches between
 * a running layout (timer and stop) and a paused layout (finish and resume) based on the trip
 * status. Clicks made before a listener is set do nothing.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.log.helpers.LogHelper;
import com.zenretia.app.log.interfaces.LogTripActionListener;

public class LogTripToolbarView extends AbstractLogTripToolbar {

	private ImageButton mAddButton;
	private Button mFinishButton;
	private Button mResumeButton;
	private Button mStopButton;

	/**
	 * Optional; each button click checks it for null before forwarding.
	 */
	private LogTripActionListener mTripActionListener;

	public LogTripToolbarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.zenretia_log_trip_toolbar, this, true);

		mAddButton = (ImageButton) findViewById(R.id.zenretia_log_add_button);
		mFinishButton = (Button) findViewById(R.id.zenretia_log_finish_button);
		mResumeButton = (Button) findViewById(R.id.zenretia_log_resume_button);
		mStopButton = (Button) findViewById(R.id.zenretia_log_stop_button);

		setTimerTextView((TextView) findViewById(R.id.zenretia_log_timer_text));

		if (!isInEditMode()) {
			mAddButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					LogHelper.showLogToolbarDialog(getContext());
				}
			});

			mFinishButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (mTripActionListener != null) {
						mTripActionListener.stop();
					}
				}
			});

			mResumeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (mTripActionListener != null) {
						mTripActionListener.start();
					}
				}
			});

			mStopButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (mTripActionListener != null) {
						mTripActionListener.pause();
					}
				}
			});
		}
	}

	public void setLogTripActionListener(LogTripActionListener logTripActionListener) {
		mTripActionListener = logTripActionListener;
	}

	/**
	 * Any status other than Paused counts as running. With no active trip the button visibility is
	 * left as it was.
	 */
	@Override
	protected void update() {
		super.update();

		if (ZenreTiaApplication.getApp().isFishingTripActive()) {
			switch (ZenreTiaApplication.getApp().getFishingTrip().getStatus()) {
			case Paused:
				setPaused(true);
				break;
			default:
				setPaused(false);
				break;
			}
		}
	}

	/**
	 * INVISIBLE keeps the space of the hidden views, so the two pairs swap without moving the
	 * other views.
	 */
	private void setPaused(boolean paused) {
		if (paused) {
			getTimerTextView().setVisibility(View.INVISIBLE);
			mStopButton.setVisibility(View.INVISIBLE);
			mFinishButton.setVisibility(View.VISIBLE);
			mResumeButton.setVisibility(View.VISIBLE);
		} else {
			getTimerTextView().setVisibility(View.VISIBLE);
			mStopButton.setVisibility(View.VISIBLE);
			mFinishButton.setVisibility(View.INVISIBLE);
			mResumeButton.setVisibility(View.INVISIBLE);
		}
	}
}
