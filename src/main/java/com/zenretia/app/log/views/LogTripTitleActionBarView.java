/*
 * Action-bar title that inflates its own layout and offers two setters: one shows the title text,
 * the other shows the image only when the trip is private.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class LogTripTitleActionBarView extends LinearLayout {

	private TextView mTitleView;
	private ImageView mImageView;

	public LogTripTitleActionBarView(Context context) {
		this(context, null);
	}

	public LogTripTitleActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.zenretia_log_trip_title_action_bar_view, this, true);

		mImageView = (ImageView) findViewById(R.id.zenretia_image_view);
		mTitleView = (TextView) findViewById(R.id.zenretia_title_view);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden image also gives up its space in the layout.
	 */
	public void setPrivate(boolean isPrivate) {
		if (isPrivate) {
			mImageView.setVisibility(VISIBLE);
		} else {
			mImageView.setVisibility(GONE);
		}
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}
}
