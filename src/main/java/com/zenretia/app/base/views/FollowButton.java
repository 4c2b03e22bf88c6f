/*
 * Button that switches between follow and unfollow looks: setFollowing records the state and swaps
 * the background and the uppercase label, and isFollowing reads the state back. Each constructor
 * runs init to apply the 16 sp text size, the text color and the bold condensed font.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.FontHelper;

public class FollowButton extends Button {

	private boolean mFollowing;

	public FollowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FollowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FollowButton(Context context) {
		super(context);
		init();
	}

	public boolean isFollowing() {
		return mFollowing;
	}

	public void setFollowing(boolean following) {
		mFollowing = following;
		// When following, the button offers the reverse action, with the delete-style background
		// and the unfollow label.
		if (following) {
			setBackgroundResource(R.drawable.zenretia_background_delete_btn);
			setText(getContext().getString(R.string.zenretia_unfollow).toUpperCase());
		} else {
			setBackgroundResource(R.drawable.zenretia_background_primary_btn);
			setText(getContext().getString(R.string.zenretia_follow).toUpperCase());
		}
	}

	private void init() {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setTextColor(getResources().getColor(R.color.zenretia_button_following_textcolor));
		setTypeface(FontHelper.getRobotoBoldCondensed());
	}

}
