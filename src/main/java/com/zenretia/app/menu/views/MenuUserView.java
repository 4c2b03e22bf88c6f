/*
 * Profile summary view for the menu. It inflates its layout and keeps references to the avatar,
 * name, country flag, headline and badge views. Each setter pushes one piece of user data into
 * them, and nothing is stored, so callers must call the setters again whenever the data changes.
 */
package com.zenretia.app.menu.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.AssetsHelper;
import com.zenretia.app.base.views.AvatarImageView;

public class MenuUserView extends RelativeLayout {
	
	private AvatarImageView mAvatar;
	private TextView mName;
	private ImageView mCountry;
	private TextView mHeadline;
	private ImageView mBadgeImage;
	
	public MenuUserView(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.zenretia_menu_user_view, this, true);
		
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		// 8dp, scaled by screen density, on all four sides.
		setPadding(padding, padding, padding, padding);
		
		mAvatar = (AvatarImageView) findViewById(R.id.profile_avatar);
		mName = (TextView) findViewById(R.id.profile_name);
		mCountry = (ImageView) findViewById(R.id.profile_country);
		mHeadline = (TextView) findViewById(R.id.profile_headline);
		mBadgeImage=(ImageView) findViewById(R.id.profile_premium_badge);
	}
	
	public void setUser(int userId, String userName) {
		// The avatar receives both the id and the name, while the text view shows only the name.
		mAvatar.setUser(userId, userName);
		mName.setText(userName);
	}
	
	public void setCountry(String country) {
		mCountry.setImageDrawable(AssetsHelper.loadCountryFlag(getContext(), country));
	}
	
	public void setHeadline(String headline) {
		mHeadline.setText(headline);
	}
	
	public void setIsPremium(boolean isPremium)
	{
		// Both branches set a badge image, so the badge always matches the last value passed.
		if(isPremium){
		mBadgeImage.setImageResource(
				R.drawable.zenretia_premium_badge_premium
				);
		}
		else
		{
			mBadgeImage.setImageResource(
					R.drawable.zenretia_premium_badge_basic
					);
		}
	}
	
	
}
