/*
 * Text view styled as a menu section header: a divider background, white 16sp text and an 8dp left
 * inset, with no top, right or bottom padding.
 */
package com.zenretia.app.menu.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.zenretia.app.R;

public class MenuHeaderView extends TextView {

	public MenuHeaderView(Context context) {
		super(context);
		
		setBackgroundResource(R.drawable.list_section_divider_holo_dark);
		setTextColor(Color.WHITE);
		setTextSize(16);
		
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, 0, 0);
	}

}
