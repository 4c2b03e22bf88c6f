/*
 * Composite view that inflates a layout holding two GroupedButtonView children and passes text,
 * click listener and premium-ribbon visibility calls to the left or right one. Every setter uses a
 * child found in the constructor, so the inflate and lookups must finish before any setter runs.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenretia.app.R;

public class SplitGroupedButtonsView extends LinearLayout {

	private GroupedButtonView mLeftButton, mRightButton;
	
	public SplitGroupedButtonsView(Context context) {
		this(context, null);
	}

	public SplitGroupedButtonsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Inflating with attachToRoot true adds the layout's views under this LinearLayout; the
		// left_button and right_button ids must exist in it, or the lookups below return null and
		// the setters fail.
		LayoutInflater.from(context).inflate(R.layout.zenretia_split_grouped_buttons, this, true);
		mLeftButton = (GroupedButtonView) findViewById(R.id.left_button);
		mRightButton = (GroupedButtonView) findViewById(R.id.right_button);
	}
	
	public void setLeftText(String text) {
		mLeftButton.setText(text);
	}
	
	public void setLeftOnClickListener(View.OnClickListener l) {
		mLeftButton.setOnClickListener(l);
	}
	
	public void setLeftButtonPremiumRibbonVisible(boolean visible) {
		mLeftButton.setPremiumRibbonVisible(visible);
	}
	
	public void setRightText(String text) {
		mRightButton.setText(text);
	}
	
	public void setRightOnClickListener(View.OnClickListener l) {
		mRightButton.setOnClickListener(l);
	}
	
	public void setRightButtonPremiumRibbonVisible(boolean visible) {
		mRightButton.setPremiumRibbonVisible(visible);
	}
}
