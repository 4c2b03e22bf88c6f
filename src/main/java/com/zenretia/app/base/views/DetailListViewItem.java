/*
 * Plain detail list row that inflates a layout with key, value and image views into itself and
 * keeps them in the inherited fields, so the base class setters can fill them.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class DetailListViewItem extends AbstractDetailListViewItem
{

	public DetailListViewItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.zenretia_details_list_item, this, true);

		m_wrapper = (RelativeLayout)findViewById(R.id.wrapper);
		m_image = (ImageView)findViewById(R.id.image);
		m_key = (TextView)findViewById(R.id.key);
		m_value = (TextView)findViewById(R.id.value);
	}

	/**
	 * Decorate the list viewitem by it's position in the listview
	 */
	@Override
	public void setStyle(DetailListViewItemStyle style) {

		// Both branches set the same paddingless background, so the style passed in does not
		// change how the row looks.
		switch (style) {
			case TopCell:
				m_wrapper.setBackgroundResource(R.drawable.zenretia_paddingless_grouped_table);
				break;
			default:
				m_wrapper.setBackgroundResource(R.drawable.zenretia_paddingless_grouped_table);
				break;
		}
	}

}
