/*
 * Shows one angler as a list row: it inflates its layout into itself, keeps references to the
 * child views, and has setters that write data into them. The follow methods required by
 * AnglerListViewItemInterface delegate to the FollowButton, so the button holds the follow state.
 * setButtonsVisible hides the button area while keeping its space.
 */
package com.zenretia.app.anglers.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.anglers.interfaces.AnglerListViewItemInterface;
import com.zenretia.app.base.helpers.AssetsHelper;
import com.zenretia.app.base.views.AvatarImageView;
import com.zenretia.app.base.views.FollowButton;

public class AnglersListViewItem extends RelativeLayout implements AnglerListViewItemInterface {

    private AvatarImageView mAvatar;
    private TextView mFullname;
    private TextView mNickname;
    private ImageView mCountry;
    private TextView mHeadline;
    private FollowButton mFollowing;
    private View mButtonsLayout;

    public AnglersListViewItem(Context context) {
        super(context);

        // Attaching to this layout makes the inflated views its children, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.zenretia_anglers_listitem, this, true);

        // get views
        mAvatar = (AvatarImageView)findViewById(R.id.angler_avatar);
        mFullname = (TextView)findViewById(R.id.angler_fullname);
        mNickname = (TextView)findViewById(R.id.angler_nickname);
        mCountry = (ImageView)findViewById(R.id.angler_country);
        mHeadline = (TextView)findViewById(R.id.angler_headline);
        mFollowing = (FollowButton)findViewById(R.id.angler_following);
        mButtonsLayout = findViewById(R.id.angler_buttons_layout);

        // set padding
        int padding = (int)(8.0f * getResources().getDisplayMetrics().density);
        // Padding is 8dp in pixels, truncated by the int cast: density 2.0 gives 16px, density 1.5
        // gives 12px.
        this.setPadding(padding, padding, padding, padding);
    }

    public void setUser(int id, String nickname) {
        // The avatar receives both id and nickname; the nickname text is shown as well.
        mAvatar.setUser(id, nickname);
        mNickname.setText(nickname);
    }

    public void setName(String name) {
        mFullname.setText(name);
    }

    public void setCountry(String code) {
        // The flag drawable is loaded again on every call, based on the country code.
        mCountry.setImageDrawable(AssetsHelper.loadCountryFlag(this.getContext(), code));
    }

    public void setHeadline(String headline) {
        mHeadline.setText(headline);
    }

    @Override
    public void setFollowing(boolean following) {
        mFollowing.setFollowing(following);
    }

    @Override
    public boolean isFollowing() {
        // The state is read back from the button, not stored in this view.
        return mFollowing.isFollowing();
    }

    @Override
    public void setFollowingClickListener(OnClickListener onClickListener) {
        mFollowing.setOnClickListener(onClickListener);
    }

    public void setButtonsVisible(boolean visible) {
        if (visible) {
            mButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the area's space, so the row layout does not shift when buttons are
            // hidden.
            mButtonsLayout.setVisibility(View.INVISIBLE);
        }
    }
}
