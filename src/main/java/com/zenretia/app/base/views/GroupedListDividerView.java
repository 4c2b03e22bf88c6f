/*
 * Empty transparent view whose minimum height comes from the grouped table divider dimension, so
 * it only adds vertical space.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.zenretia.app.R;

public class GroupedListDividerView extends View {

	public GroupedListDividerView(Context context) {
		this(context, null);
	}

	public GroupedListDividerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.zenretia_grouped_table_divider_height));
		setBackgroundColor(Color.TRANSPARENT);
	}
}
