package com.zenretia.app.baits.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.baits.models.BaitboxProductModel;

/**
 * List row for one bait product with its brand above the group and product name, an image and a
 * baitbox toggle. Rows bound to a BaitboxProductModel show the bait's catch count instead of the
 * toggle.
 */
public class BaitboxProductListViewItem extends AbstractBaitProductListViewItem {
    private TextView mBrandView;
    private TextView mCatchesView;

    public BaitboxProductListViewItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zenretia_baitbox_product_listitem, this, true);

        // Minimum row height of 50dp, as for BaitProductListViewItem.
        float dp = 50 * getResources().getDisplayMetrics().density;
        this.setMinimumHeight((int) dp);

        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // Hidden by default; setCheckBoxVisibility can show it.
        mCheckBox.setVisibility(View.GONE);

        mNameView = (TextView) findViewById(R.id.name);
        mImageView = (ShadowedBaitImageView) findViewById(R.id.image);
        mBaitboxToggle = (CheckBox) findViewById(R.id.baitbox_toggle);
        mBaitboxLoading = (ProgressBar) findViewById(R.id.baitbox_loading);
        mBrandView = (TextView) findViewById(R.id.brand);
        mCatchesView = (TextView) findViewById(R.id.catches);
    }

    public void setBrandName(String brandName) {
        mBrandView.setText(brandName);
    }

    /**
     * Group and product name joined by one space, e.g. "Original Floater F05 Silver".
     */
    public void setName(String groupName, String productName) {
        mNameView.setText(groupName + " " + productName);
    }

    /**
     * Used by the statistics and fishing water lists, which cannot change the baitbox: the toggle
     * is hidden and the number of catches on this bait is shown in its place.
     */
    public void setBaitboxProductModel(BaitboxProductModel bait) {
        setBrandName(bait.getBrandName());
        setName(bait.getGroupName(), bait.getName());
        setBait(bait.getId(), bait.getProductGroupId(), bait.isColor());

        setBaitboxToggleVisible(false);
        mCatchesView.setText(Integer.toString(bait.getCatchesCount()));
        mCatchesView.setVisibility(View.VISIBLE);
    }
}
