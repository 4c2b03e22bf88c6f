/*
 * Toolbar for an active fishing trip with two actions: the add button opens the log toolbar dialog
 * and the resume button opens the trip logging screen. Its update hides the whole bar when no trip
 * is active and otherwise runs the base toolbar update.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.log.activities.LogTripActivity;
import com.zenretia.app.log.helpers.LogHelper;

public class LogResumeTripToolbarView extends AbstractLogTripToolbar {

	private ImageButton mAddButton;
	private ImageButton mResumeButton;

	public LogResumeTripToolbarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.zenretia_log_resume_trip_toolbar, this, true);

		mAddButton = (ImageButton) findViewById(R.id.zenretia_log_add_button);
		mResumeButton = (ImageButton) findViewById(R.id.zenretia_log_resume_button);
		
		// Registers the timer label with the base toolbar.
		setTimerTextView((TextView) findViewById(R.id.zenretia_log_timer_text));

		// Listeners are attached only at run time, so the layout editor can render the view
		// without reaching app state.
		if (!isInEditMode()) {
			mAddButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					addClicked();
				}
			});

			mResumeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					resumeClicked();
				}
			});
		}
	}

	private void addClicked() {
		LogHelper.showLogToolbarDialog(getContext());
	}

	private void resumeClicked() {
		getContext().startActivity(LogTripActivity.logTripIntent(getContext()));
	}

	/**
	 * With no active trip the view is GONE and the base update is skipped entirely.
	 */
	@Override
	protected void update() {
		if (!ZenreTiaApplication.getApp().isFishingTripActive()) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);

			super.update();
		}
	}
}
