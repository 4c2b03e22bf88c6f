/*
 * Base row for bait product lists: a white RelativeLayout with a name, a bait image, a selection
 * checkbox, and a baitbox toggle paired with a loading spinner. Subclasses inflate the layout and
 * assign the protected view fields, and the setters here drive those views. Listeners are kept in
 * fields so setChecked and setIsInBaitbox can detach them, change state and reattach them. That
 * way, state set from code does not fire the listeners.
 */
package com.zenretia.app.baits.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public abstract class AbstractBaitProductListViewItem extends RelativeLayout {
    protected CheckBox       mCheckBox;
    protected TextView       mNameView;
    protected ProgressBar    mBaitboxLoading;
    protected CheckBox       mBaitboxToggle;
    protected ShadowedBaitImageView mImageView;
    private   CompoundButton.OnCheckedChangeListener mCheckedChangedListener;
    private   CompoundButton.OnCheckedChangeListener mBaitboxToggleListener;

    public AbstractBaitProductListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs before any subclass has inflated its views, so it touches only padding and
        // background.
        init(context);
    }

    public AbstractBaitProductListViewItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // 8 dp in pixels; at density 2.0 this is 16 px for top, right and bottom, while the left
        // side uses the zenretia_margin_big dimension.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        int paddingLeft = (int) context.getResources().getDimension(R.dimen.zenretia_margin_big);
        this.setBackgroundColor(Color.WHITE);
        this.setPadding(paddingLeft, padding, padding, padding);
    }

    public void setCheckBoxVisibility(int visibility) {
        // This does nothing until a subclass assigns mCheckBox.
        if (mCheckBox != null) {
            mCheckBox.setVisibility(visibility);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Stored even when there is no checkbox yet, so setChecked can reattach it later.
        mCheckedChangedListener = listener;
        if (mCheckBox != null) {
            mCheckBox.setOnCheckedChangeListener(listener);
        }
    }

    public void setChecked(boolean isChecked) {
        if (mCheckBox != null) {
            // Detaching first keeps rebinding a row from firing the listener as if the user had
            // tapped it.
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setChecked(isChecked);
            mCheckBox.setOnCheckedChangeListener(mCheckedChangedListener);
        }
    }

    public void setBait(int baitId, int groupId, boolean isColor) {
        // A subclass must assign mImageView before this is called.
        mImageView.setBait(baitId, groupId, isColor);
    }

    public void setBaitboxToggleListener(CompoundButton.OnCheckedChangeListener listener) {
        mBaitboxToggleListener = listener;
        if (mBaitboxToggle != null) {
            mBaitboxToggle.setOnCheckedChangeListener(listener);
        }
    }

    public void setBaitboxToggleVisible(boolean isVisible) {
        if (isVisible) {
            mBaitboxToggle.setVisibility(View.VISIBLE);
        } else {
            mBaitboxToggle.setVisibility(View.GONE);
        }
    }

    /**
     * Same detach, set and reattach steps as setChecked, using the stored baitbox toggle listener.
     */
    public void setIsInBaitbox(boolean isInBaitbox) {
        if (mBaitboxToggle != null) {
            mBaitboxToggle.setOnCheckedChangeListener(null);
            mBaitboxToggle.setChecked(isInBaitbox);
            mBaitboxToggle.setOnCheckedChangeListener(mBaitboxToggleListener);
        }
    }

    public void setLoading(boolean isLoading) {
        // Loading hides the toggle (GONE) and shows the spinner; otherwise the toggle shows and
        // the spinner goes INVISIBLE, so it keeps its layout space.
        setBaitboxToggleVisible(!isLoading);
        if (isLoading) {
            mBaitboxLoading.setVisibility(VISIBLE);
        }
        else {
            mBaitboxLoading.setVisibility(INVISIBLE);
        }
    }
}
