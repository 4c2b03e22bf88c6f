/*
 * A dark panel holding the monthly and yearly premium buttons, a status line, a no-auto-renew note
 * and a savings ribbon, all taken from one inflated layout. Callers fill in the buttons' titles,
 * prices and end dates and attach click listeners through pass-through setters. Showing or hiding
 * the buttons fades the buttons, the note and the ribbon together and switches whether the buttons
 * accept clicks. The ribbon text is filled in only when the discount lookup answers.
 */
package com.zenretia.app.premium.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.premium.helpers.PremiumApiHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class PremiumButtonsView extends RelativeLayout {

    /**
     * Fade length in milliseconds used by setPremiumButtonsVisibleWithAnimation; the plain variant
     * passes 0, so its change appears at once.
     */
    private static final int BUTTON_ANIMATION_DELAY = 300;
    private PremiumButtonView mMonthPremiumButton;
    private PremiumButtonView mYearPremiumButton;
    private TextView mStatusTextView;
    private TextView mNoAutoRenewText;
    private PremiumRibbonSavingsView mSavingsRibbon;

    public PremiumButtonsView(Context context) {
        super(context);
        init(context);
    }

    public PremiumButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zenretia_premium_buttons_view, this, true);
        mMonthPremiumButton = (PremiumButtonView) findViewById(R.id.premium_month_button);
        mYearPremiumButton = (PremiumButtonView) findViewById(R.id.premium_year_button);
        mStatusTextView = (TextView) findViewById(R.id.premium_status_text);
        mNoAutoRenewText = (TextView) findViewById(R.id.premium_no_auto_renew);
        mSavingsRibbon = (PremiumRibbonSavingsView) findViewById(R.id.premium_ribbon_savings);
        setBackgroundColor(Color.parseColor("#4a4a4a"));

        // The percentage is inserted into the localized savings format string, so a response of 40
        // yields that string with 40 in its number slot.
        PremiumApiHelper.getPremiumDiscount(context, new PremiumApiHelper.PremiumDiscountCallback() {
            @Override
            public void onResponse(int percentageSaved) {
                mSavingsRibbon.setText(String.format(getContext().getString(R.string.zenretia_premium_ribbon_savings), percentageSaved));
            }
        });
    }

    public void setMonthButtonPriceText(String priceText) {
        mMonthPremiumButton.setPriceText(priceText);
    }

    public void setMonthButtonTitle(String title) {
        mMonthPremiumButton.setTitle(title);
    }

    public void setYearButtonPriceText(String priceText) {
        mYearPremiumButton.setPriceText(priceText);
    }

    public void setYearButtonTitle(String title) {
        mYearPremiumButton.setTitle(title);
    }

    public void setStatusText(String statusText) {
        mStatusTextView.setText(statusText);
    }

    public void setPremiumButtonsVisible(boolean visible) {
        setPremiumButtonsVisible(visible, 0);
    }

    public void setPremiumButtonsVisibleWithAnimation(boolean visible) {
        setPremiumButtonsVisible(visible, BUTTON_ANIMATION_DELAY);
    }

    /**
     * Only alpha is animated, so hidden views keep their space in the layout; setEnabled is what
     * stops the transparent buttons from taking clicks. Showing clears the status text so an
     * earlier message does not stay beside the buttons, while hiding leaves it for the caller to
     * set.
     */
    private void setPremiumButtonsVisible(boolean visible, int duration) {
        if (visible) {
            mStatusTextView.setText("");
        }
        mMonthPremiumButton.setEnabled(visible);
        mYearPremiumButton.setEnabled(visible);
        // 1 is fully opaque and 0 fully transparent; the same target goes to all four views so
        // they fade in step.
        float visibility = (visible) ? 1.0f : 0.0f;

        ViewPropertyAnimator.animate(mMonthPremiumButton).setDuration(duration).alpha(visibility).start();
        ViewPropertyAnimator.animate(mYearPremiumButton).setDuration(duration).alpha(visibility).start();
        ViewPropertyAnimator.animate(mNoAutoRenewText).setDuration(duration).alpha(visibility).start();
        ViewPropertyAnimator.animate(mSavingsRibbon).setDuration(duration).alpha(visibility).start();
    }

    public void setOnMonthButtonClickListener(OnClickListener onClickListener) {
        mMonthPremiumButton.setOnClickListener(onClickListener);
    }

    public void setOnYearPremiumButtonClickListener(OnClickListener onClickListener) {
        mYearPremiumButton.setOnClickListener(onClickListener);
    }

    public void setMonthButtonEndDateText(String endDateText) {
        mMonthPremiumButton.setPremiumEndDateText(endDateText);
    }

    public void setYearButtonEndDateText(String endDateText) {
        mYearPremiumButton.setPremiumEndDateText(endDateText);
    }
}
