/*
 * Detail list row that shows a key label next to an avatar image, inflating its layout into itself
 * and filling the wrapper and key fields inherited from AbstractDetailListViewItem. The avatar is
 * shown whenever a bitmap or user is supplied and collapsed by setNoImage, and setStyle picks the
 * row background by position.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class DetailAvatarListViewItem extends AbstractDetailListViewItem {

	private AvatarImageView m_avatarImage;

	public DetailAvatarListViewItem(Context context) {
		super(context);
		// Only the wrapper, avatar and key are looked up, with no value or image view, which is
		// why the drawable and value setters below are overridden.
		LayoutInflater.from(context).inflate(R.layout.zenretia_details_avatar_list_item, this, true);

		m_wrapper = (RelativeLayout)findViewById(R.id.wrapper);
        m_avatarImage = (AvatarImageView)findViewById(R.id.image);

		m_key = (TextView)findViewById(R.id.key);
	}

	@Override
	public void setDrawable(Drawable drawable) {
		// NO-OP
	}
    @Override
    public void setValue(String value) {
        // NO-OP
    }

	public void setAvatarBitmap(Bitmap bitmap) {
        m_avatarImage.setVisibility(View.VISIBLE);
		m_avatarImage.setImageBitmap(bitmap);
	}

    public void setUser(int userId, String thumbnailPath) {
        m_avatarImage.setVisibility(View.VISIBLE);
        m_avatarImage.setUser(userId, thumbnailPath);
    }

    public void setNoImage() {
        m_avatarImage.setVisibility(View.GONE);
    }

	/**
	 * Decorate the list viewitem by it's position in the listview
	 */
	@Override
	public void setStyle(DetailListViewItemStyle style) {

		// Only TopCell gets the top background; every other style uses the plain grouped
		// background.
		switch (style) {
		case TopCell:
			m_wrapper.setBackgroundResource(R.drawable.zenretia_grouped_table_top);
			break;
		default:
			m_wrapper.setBackgroundResource(R.drawable.zenretia_grouped_table);
			break;
		}
	}
}
