/*
 * Detail row with a key label and a switch, both found in the inflated layout. The value,
 * drawable, single-line and show-only-value setters from the base class are overridden to do
 * nothing, as this layout looks up only the key and the switch. The listener is kept in a field so
 * setChecked can detach it while changing the state and reattach it afterwards.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;

import org.holoeverywhere.widget.Switch;

public class DetailSwitchListViewItem extends AbstractDetailListViewItem {

    private Switch mSwitch;
    /**
     * Held so setChecked can restore it after a silent update.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public DetailSwitchListViewItem(Context context) {
    	super(context);
        LayoutInflater.from(context).inflate(R.layout.zenretia_details_switch_list_item, this, true);

    	m_wrapper = (RelativeLayout)findViewById(R.id.wrapper);
    	m_key = (TextView)findViewById(R.id.key);
        mSwitch = (Switch)findViewById(R.id.checkbox);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // NO-OP
    }

    @Override
    public void setValue(String value) {
        // NO-OP
    }

    @Override
    public void setValueSingleLine(boolean shouldBeSingleLine) {
        // NO-OP
    }

    @Override
    public void setShowOnlyValue(boolean showOnlyValue) {
        // NO-OP
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
        mSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * Changing the state from code fires no callback, while user toggles still reach the listener;
     * with no listener set, null is simply put back.
     */
    public void setChecked(boolean isChecked) {
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(isChecked);
        mSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Decorate the list viewitem by it's position in the listview
     */
    @Override
    public void setStyle(DetailListViewItemStyle style) {

        // TopCell gets the top background; all other styles share the default grouped background.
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
