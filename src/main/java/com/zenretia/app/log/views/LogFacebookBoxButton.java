/*
 * Wraps one checkbox so that changes made in code stay silent, while user taps still reach the
 * registered listener.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.zenretia.app.R;

public class LogFacebookBoxButton extends FrameLayout {

    private CheckBox mCheckBox;
    /**
     * Kept so that setChecked can reattach it after detaching it.
     */
    private CompoundButton.OnCheckedChangeListener mCheckBoxListener;

    public LogFacebookBoxButton(Context context) {
        this(context, null);
    }

    public LogFacebookBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zenretia_log_facebook_box_button, this, true);

        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
    }

    public void setChecked(boolean checked) {
        // Detaching the listener first means a value loaded from the model does not fire the
        // callback as if the user had toggled it; the stored listener is then put back.
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setChecked(checked);
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckBoxListener = listener;
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
    }
}
