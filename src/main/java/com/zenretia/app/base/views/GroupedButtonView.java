/*
 * Grouped button row that inflates its layout into itself, showing a text label and a premium
 * ribbon. All three constructors run init, which finds both views and hides the ribbon, so a new
 * button does not show it until setPremiumRibbonVisible(true) is called.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.interfaces.PremiumRibbonViewInterface;

public class GroupedButtonView extends RelativeLayout implements	PremiumRibbonViewInterface {

	private TextView mTextView;
	private View mPremiumRibbon;

	public GroupedButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GroupedButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GroupedButtonView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.zenretia_grouped_button, this, true);
		mTextView = (TextView) findViewById(R.id.textview);
		mPremiumRibbon = findViewById(R.id.ribbon_premium);

		setPremiumRibbonVisible(false);
	}

	@Override
	public void setPremiumRibbonVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the ribbon's space, so the layout does not shift when
		// it is toggled.
		mPremiumRibbon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}
}
