/*
 * Inflates the signup name layout into this view, lays its children out vertically and hands the
 * avatar image and the name field to the caller so it can fill in and read them.
 */
package com.zenretia.app.login.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenretia.app.R;
import com.zenretia.app.base.views.AvatarImageView;

public class SignupNameView extends LinearLayout {

    private AvatarImageView mAvatar;
    private EditText        mName;

    public SignupNameView (Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_signup_name_view, this, true);

        // Converts 8 dp to whole pixels, so density 2.0 gives 16 px; the bottom padding stays
        // zero.
        final int margins = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(margins, margins, margins, 0);

        setOrientation(LinearLayout.VERTICAL);

        mAvatar = (AvatarImageView) findViewById(R.id.signup_avatar);
        mName = (EditText) findViewById(R.id.signup_name);
    }

    public AvatarImageView getAvatarView() {
        return mAvatar;
    }

    public EditText getNameView() {
        return mName;
    }
}
