/*
 * Text view styled as a grouped table header; both constructors apply the same padding and header
 * text color.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenretia.app.R;

public class GroupedTableHeaderView extends TextView {

	public GroupedTableHeaderView(Context context) {
		super(context);
		setupView();
	}

	public GroupedTableHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	private void setupView() {
		int pad = (int) (getResources().getDisplayMetrics().density * 8);
		// 8 dp on the left, top and bottom and none on the right; at density 2 that is 16 px.
		setPadding(pad, pad, 0, pad);

		setTextColor(getResources().getColor(R.color.zenretia_grouped_header_text_color));
	}
}
