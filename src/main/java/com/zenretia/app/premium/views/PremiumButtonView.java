/*
 * A vertical, horizontally centred purchase button that inflates its own child layout and exposes
 * three text slots: a title, a price and a premium end date. Both constructors run init, so the
 * setters work as soon as the view is built.
 */
package com.zenretia.app.premium.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class PremiumButtonView extends LinearLayout {

    private TextView mTitleText;
    private TextView mPriceText;
    private TextView mPremiumEndDateText;

    public PremiumButtonView(Context context) {
        super(context);
        init(context);
    }

    public PremiumButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from API 16, so older devices fall back to the deprecated
            // setBackgroundDrawable with the same drawable.
            setBackground(getResources().getDrawable(R.drawable.zenretia_background_premium_btn));
        } else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.zenretia_background_premium_btn));
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.zenretia_premium_button_view, this, true);
        mTitleText = (TextView) findViewById(R.id.premium_button_title);
        mPriceText = (TextView) findViewById(R.id.premium_button_price);
        mPremiumEndDateText = (TextView) findViewById(R.id.premium_button_end_date);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void setPriceText(String priceText) {
        mPriceText.setText(priceText);
    }

    public void setPremiumEndDateText(String endDateText) {
        mPremiumEndDateText.setText(endDateText);
    }
}
