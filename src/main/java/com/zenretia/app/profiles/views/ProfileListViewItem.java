/*
 * Shows one key/value row inflated from a layout, with a ribbon marking entries reserved for
 * premium users. setTitle and setValue write to the key and value text views. setIsPremiumOnly
 * decides the ribbon from both the row's own flag and the app-wide premium state of the current
 * user.
 */
package com.zenretia.app.profiles.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;

public class ProfileListViewItem extends RelativeLayout {
    private TextView m_key;
    private TextView m_value;
    private View mPremiumRibbon;
    
    public void setTitle(String title) {
        m_key.setText(title);
    }

    public void setValue(String value) {
        m_value.setText(value);
    }

    public ProfileListViewItem(final Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_profile_list_item, this, true);
        m_key = (TextView) findViewById(R.id.key);
        m_value = (TextView) findViewById(R.id.value);
        mPremiumRibbon = findViewById(R.id.premium_ribbon);
    }
    
    public void setIsPremiumOnly(boolean isPremiumOnly) {
        // The ribbon is visible only for a premium-only row when the current user is not premium.
        // Otherwise it is GONE and takes no space.
        if (isPremiumOnly && !ZenreTiaApplication.getApp().isUserPremiumUser()) {
            mPremiumRibbon.setVisibility(View.VISIBLE);
        }
        else {
            mPremiumRibbon.setVisibility(View.GONE);
        }
    }
}
