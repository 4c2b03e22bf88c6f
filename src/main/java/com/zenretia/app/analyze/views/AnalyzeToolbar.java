/*
 * Holds a map checkbox and a row of slider entries, one per graph model. setItems rebuilds the row
 * and tags each entry with its model. A tap on an entry, or selecting a graph type from code, goes
 * through onClick. onClick marks the tapped entry and tells the registered listener which model
 * was chosen. If the view to mark is null, onClick records an analytics event with the item count
 * instead.
 */
package com.zenretia.app.analyze.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenretia.app.R;
import com.zenretia.app.analyze.interfaces.AnalyzeSliderItemSelected;
import com.zenretia.app.analyze.models.AnalyzeGraphModel;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

public class AnalyzeToolbar extends RelativeLayout implements View.OnClickListener {

    /**
     * Number of items last passed to setItems, or -1 when null was passed; it is only sent in the
     * null-view analytics event.
     */
    private int mGraphItemsCount;
    /**
     * Same array as the slider children, in the same order, so an index found here selects the
     * child at that index.
     */
    private AnalyzeGraphModel[] mGraphItems;
    private AnalyzeSliderItemSelected mListener;
    private LinearLayout mSliderItemsLayout;
    private CheckBox mMapCheckBox;

    public AnalyzeToolbar(Context context) {
        this(context, null);
    }

    public AnalyzeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.zenretia_analyze_toolbar, this, true);

        mSliderItemsLayout = (LinearLayout) findViewById(R.id.analyze_toolbar_slider_items);
        mMapCheckBox = (CheckBox) findViewById(R.id.analyze_map_checkbox);
    }

    public boolean isMapEnabled() {
        return mMapCheckBox.isChecked();
    }

    public void setMapEnabled(final boolean enabled) {
        mMapCheckBox.setChecked(enabled);
    }

    public void setOnMapCheckedChangeListener(final CompoundButton.OnCheckedChangeListener onMapCheckedChangeListener) {
        mMapCheckBox.setOnCheckedChangeListener(onMapCheckedChangeListener);
    }

    /**
     * Clears the old entries before anything else, so passing null leaves an empty row and a count
     * of -1.
     */
    public void setItems(AnalyzeGraphModel[] items) {
        mGraphItems = items;
        mSliderItemsLayout.removeAllViews();

        if (items == null) {
            mGraphItemsCount = -1;
            return;
        }

        mGraphItemsCount = items.length;
        for (AnalyzeGraphModel item : items) {
            AnalyzeSliderItemView newItem = new AnalyzeSliderItemView(getContext());
            newItem.setTitle(item.getTitle());
            if(item.getDrawable(getContext()) != null)
                newItem.setDrawable(item.getDrawable(getContext()));
            newItem.setOnClickListener(this);
            // The tag carries the model, which onClick hands to the listener.
            newItem.setTag(item);
            mSliderItemsLayout.addView(newItem);
        }
    }

    /**
     * getChildAt returns null for an index out of range, and onClick then reports the analytics
     * event instead of selecting anything.
     */
    private void setSelectedIndex(int index) {
        View view = mSliderItemsLayout.getChildAt(index);
        onClick(view);
    }

    /**
     * Compares the type's name with each item's type string and selects only the first match. If
     * nothing matches, or either input is null, the selection stays as it was.
     */
    public void setSelectedGraphType(AnalyzeGraphModel.Type graphType){
        if(mGraphItems == null || graphType == null) return;

        String selectedType = graphType.getName();

        for(int i = 0; i < mGraphItems.length; i++){
            String typeAtIndex = mGraphItems[i].getType();
            if(typeAtIndex.equals(selectedType)){
                setSelectedIndex(i);
                break;
            }
        }
    }

    public void setItemSelectedListener(AnalyzeSliderItemSelected listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mSliderItemsLayout.getChildCount(); i++) {
            // The colour value works out to 0, which is fully transparent, so every entry loses
            // its highlight before the new one is marked.
            mSliderItemsLayout.getChildAt(i).setBackgroundColor(0xFFFFFFFF & 0);
        }
        if(v != null) {
            v.setBackgroundColor(Color.DKGRAY);
            if (mListener != null) {
                mListener.onAnalyzeSliderItemSelected((AnalyzeGraphModel) v.getTag());
            }
        }else{
            // Reports the item count so the event shows whether the items were missing (-1), empty
            // (0) or fewer than the requested index.
            Map<String, String> params = new HashMap<>();
            params.put("GraphItemsCount", Integer.toString(mGraphItemsCount));
            AnalyticsHelper.track(AnalyticsEvents.AnalyzerDebugNullView, params);
        }
    }
}
