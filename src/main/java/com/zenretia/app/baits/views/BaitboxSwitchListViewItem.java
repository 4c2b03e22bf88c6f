package com.zenretia.app.baits.views;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenretia.app.R;
import com.zenretia.app.base.views.DetailSwitchListViewItem;

/**
 * The "baitbox" row of a bait's details: its switch shows whether the bait is in the user's
 * baitbox. The row takes the taps; the switch only shows the state it is given, and a spinner
 * takes its place while the change is sent.
 */
public class BaitboxSwitchListViewItem extends DetailSwitchListViewItem {
    private View mSwitch;
    private ProgressBar mLoading;

    public BaitboxSwitchListViewItem(Context context) {
        super(context);
        setTitle(context.getString(R.string.zenretia_baitbox));

        mSwitch = findViewById(R.id.checkbox);
        mSwitch.setClickable(false);
        mSwitch.setFocusable(false);

        mLoading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mLoading.setVisibility(GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        m_wrapper.addView(mLoading, params);
    }

    public void setInBaitbox(boolean inBaitbox) {
        setChecked(inBaitbox);
    }

    public void setLoading(boolean loading) {
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        mSwitch.setVisibility(loading ? INVISIBLE : VISIBLE);
    }
}
