/*
 * A concrete bait product row. It inflates its layout into itself, binds the inherited view fields
 * to the layout's views, and fills them from a BaitProductModel. The selection checkbox starts
 * hidden.
 */
package com.zenretia.app.baits.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.baits.models.BaitProductModel;

public class BaitProductListViewItem extends AbstractBaitProductListViewItem {
    public BaitProductListViewItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zenretia_bait_product_listitem, this, true);

        // A minimum height of 50 dp; at density 3.0 this is 150 px.
        float dp = 50 * getResources().getDisplayMetrics().density;
        this.setMinimumHeight((int) dp);

        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // Hidden by default; setCheckBoxVisibility can show it.
        mCheckBox.setVisibility(View.GONE);

        mNameView = (TextView) findViewById(R.id.name);
        mImageView = (ShadowedBaitImageView) findViewById(R.id.image);
        mBaitboxToggle = (CheckBox) findViewById(R.id.baitbox_toggle);
        mBaitboxLoading = (ProgressBar) findViewById(R.id.baitbox_loading);
    }

    public void setName(String name) {
        mNameView.setText(name);
    }


    public void setBaitProductModel(BaitProductModel bait) {
        setName(bait.getName());
        setBait(bait.getId(), bait.getProductGroupId(), bait.isColor());
        // Goes through the detaching setter, so binding a model does not fire the baitbox toggle
        // listener.
        setIsInBaitbox(bait.isInBaitbox());

        // While the model is loading, the spinner replaces the toggle.
        if(bait.isLoading()) {
            setLoading(true);
        }
        else {
            setLoading(false);
        }
    }
}
