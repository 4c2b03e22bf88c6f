/*
 * Row view for one menu entry. It inflates its own layout into itself, looks up the title, icon
 * and premium ribbon views once, and exposes setters that callers use after construction. The
 * ribbon can be shown or hidden per entry.
 */
package com.zenretia.app.menu.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.interfaces.PremiumRibbonViewInterface;

public class MenuActivityView extends RelativeLayout implements PremiumRibbonViewInterface {

	private TextView mTitleView;
	private ImageView mImageView;
	private ImageView mPremiumRibbonImageView;
	
	public MenuActivityView(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.zenretia_menu_activity_view, this, true);
		
		// Converts 8dp to pixels; for example, density 2.0 gives 16 px of left and right padding.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		// Lets children draw into the padding area instead of being clipped at its edge.
		setClipToPadding(false);
		
		mTitleView = (TextView) findViewById(R.id.menu_activity_title);
		mImageView = (ImageView) findViewById(R.id.menu_activity_image);
		mPremiumRibbonImageView=(ImageView) findViewById(R.id.menu_activity_ribbon_premium);
	}
	
	public void setTitle(String title) {
		
		mTitleView.setText(title);
	}
	
	public void setImageResource(int resId) {
		mImageView.setImageResource(resId);
	}
	
	@Override
	public void setPremiumRibbonVisible(boolean visible) {

		// GONE rather than INVISIBLE, so a hidden ribbon takes no layout space.
		mPremiumRibbonImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
