/*
 * Detail list row pairing a key and value with an image and a shadowed bait picture, all found in
 * the inflated layout and stored in the inherited fields plus m_baitImage. setBait forwards the
 * category, subcategory and checked flag unchanged to that picture, and setStyle chooses the
 * background by the row's position.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.baits.views.ShadowedBaitImageView;

public class DetailBaitListViewItem extends AbstractDetailListViewItem {

    private ShadowedBaitImageView m_baitImage;

    public DetailBaitListViewItem(Context context) {
    	super(context);
        LayoutInflater.from(context).inflate(R.layout.zenretia_details_bait_list_item, this, true);

    	m_wrapper = (RelativeLayout)findViewById(R.id.wrapper);
        m_baitImage = (ShadowedBaitImageView)findViewById(R.id.bait_image);
        m_image = (ImageView)findViewById(R.id.image);
    	m_key = (TextView)findViewById(R.id.key);
    	m_value = (TextView)findViewById(R.id.value);
    }

    public void setBait(int category, int subcategory, boolean isChecked) {
        m_baitImage.setBait(category, subcategory, isChecked);
    }

    /**
     * Decorate the list viewitem by it's position in the listview
     */
    @Override
    public void setStyle(DetailListViewItemStyle style) {

        // TopCell gets the top background; any other style falls through to the default grouped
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
