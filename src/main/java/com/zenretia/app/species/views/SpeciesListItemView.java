/*
 * A list row that inflates its layout into itself and forwards a species' name, thumbnail URL and
 * catch count to its child views. setFishModel is the usual entry point and fans one FishModel out
 * to the name, image and count setters. The checkbox starts hidden until setCheckBoxVisibility
 * shows it. Its listener must go through setOnCheckedChangeListener so that setChecked can restore
 * it after muting it.
 */
package com.zenretia.app.species.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.ShadowedImageView;
import com.zenretia.app.species.models.FishModel;

public class SpeciesListItemView extends RelativeLayout {

    private TextView mNameView;
    private ShadowedImageView mImageView;
    private TextView mCatchesCountView;
    private CheckBox mCheckBox;

    /**
     * Kept so that setChecked can reattach the same listener after detaching it.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangedListener;

    public SpeciesListItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zenretia_species_listitem, this, true);
        float scale = getResources().getDisplayMetrics().density;
        // Vertical and right padding are 8dp, truncated to whole pixels; for example, density 2.0
        // gives 16px.
        int padding = (int) (8 * scale);
        // Only the left side uses the larger margin resource, so row content is inset further on
        // that side.
        int paddingSides = (int) context.getResources().getDimension(R.dimen.zenretia_margin_big);

        setPadding(paddingSides, padding, padding, padding);
        setMinimumHeight((int) (56 * scale));

        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mCheckBox.setVisibility(GONE);
        mNameView = (TextView) findViewById(R.id.name);
        mImageView = (ShadowedImageView) findViewById(R.id.image);
        mCatchesCountView = (TextView) findViewById(R.id.catches_count);
    }

    public void setCheckBoxVisibility(int visibility) { mCheckBox.setVisibility(visibility); }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckedChangedListener = listener;
        mCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        /* Remove listener to avoid false events propagation */
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setChecked(checked);
        // Restores the listener stored by setOnCheckedChangeListener, or null if none was ever
        // registered.
        mCheckBox.setOnCheckedChangeListener(mCheckedChangedListener);
    }

    /**
     * Name to show
     *
     * @param text
     */
    public void setName(String text) {
        mNameView.setText(text);
    }

    /**
     * Sets remote URL for image.
     */
    public void setImageUrl(String imageUrl) {
        mImageView.setImageUrl(imageUrl);
    }

    public void setImageHidden() {
        mImageView.setImageHidden();
    }

    /**
     * Count to display second row
     *
     * @param count
     */
    public void setCatchesCount(int count) {
        mCatchesCountView.setText(Integer.toString(count));
    }

    public void setFishModel(FishModel fishModel) {
        // set the name
        setName(fishModel.getName());

        // set the image
        setImageUrl(fishModel.getImageThumbUrl());

        // set catches count
        if (fishModel.getCatchesCount() > 0) {
            setCatchesCount(fishModel.getCatchesCount());
        } else {
            mCatchesCountView.setText("");
        }
    }

}
