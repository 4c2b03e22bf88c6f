/*
 * ImageView base for avatars that stores a user id and, when given a valid user, opens that user's
 * profile on click. The border flag is read from styleable index 1, defaults to true, and can be
 * changed later.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenretia.app.R;
import com.zenretia.app.profiles.activities.ProfileActivity;

public class BaseAvatarImageView extends ImageView {

	private int mUserId;
    private boolean mUseBorder;

	public BaseAvatarImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseAvatarImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView);
        // Styleable index 1 is the border flag; it defaults to true when the attribute is absent.
        mUseBorder = ta.getBoolean(1, true);
        ta.recycle();
	}

	public void setUserClickListener(final int userId, final String userName) {
		mUserId = userId;
		// Only a positive id with a non-null name makes the view clickable. Otherwise the listener
		// is removed, but the id is still stored, for example 0.
		if (userId > 0 && userName != null) {
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseAvatarImageView.this.getContext().startActivity(ProfileActivity.profileIntent(BaseAvatarImageView.this.getContext(), userId, userName));
				}
			});
			setClickable(true);
		} else {
			setOnClickListener(null);
			setClickable(false);
		}
	}

    public boolean isUseBorder() {
        return mUseBorder;
    }

	public void setUseBorder(boolean value) {
		mUseBorder = value;
	}

	public int getUserId() {
		return mUserId;
	}
}
