/*
 * Adapts the generic in-app billing helper to the premium products. It owns one IabHelper built
 * from the activity and forwards setup, inventory queries, consumption, activity results and
 * disposal to it. It supplies the premium SKUs from PremiumIdProductsHelper. Both buy methods
 * launch the purchase flow with the single request code RC_REQUEST, which is the code carried by
 * the activity result that reaches handleActivityResult.
 */
package com.zenretia.app.premium.helpers;

import android.app.Activity;
import android.content.Intent;

import com.zenretia.app.billing.helpers.IabHelper;
import com.zenretia.app.billing.models.Purchase;

import java.util.List;

public class PremiumIabHelper {
    private static final String TAG = PremiumIabHelper.class.getSimpleName();

    private static final int RC_REQUEST = 4711; // request code for the purchase flow

    /**
     * Created once in the constructor and shared by every forwarding method; dispose acts on this
     * same instance.
     */
    private IabHelper mIabHelper;

    public PremiumIabHelper(Activity activity) {
        mIabHelper = new IabHelper(activity);
    }

    public void enableDebugLogging(boolean enabled) {
        mIabHelper.enableDebugLogging(enabled);
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener setupFinishedListener) {
        mIabHelper.startSetup(setupFinishedListener);
    }

    public void dispose() {
        mIabHelper.dispose();
    }

    private void launchPurchaseFlow(Activity act, String sku, int requestCode, IabHelper.OnIabPurchaseFinishedListener listener) {
        mIabHelper.launchPurchaseFlow(act, sku, requestCode, listener);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
        // If neither app variant check is true, this list holds two nulls, because getAllProducts
        // adds whatever the SKU getters return.
        List<String> additionalSkuList = PremiumIdProductsHelper.getAllProducts();

        mIabHelper.queryInventoryAsync(true, additionalSkuList, listener);
    }

    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        mIabHelper.consumeAsync(purchase, listener);
    }

    public void buyOneMonthPremium(Activity activity, IabHelper.OnIabPurchaseFinishedListener
            listener) {
        // The month and year purchases differ only in the SKU passed. In an app that is neither
        // variant, that SKU is null.
        launchPurchaseFlow(activity, PremiumIdProductsHelper.getMonthPremium(),
                RC_REQUEST, listener);
    }

    public void buyOneYearPremium(Activity activity, IabHelper.OnIabPurchaseFinishedListener
            listener) {
        launchPurchaseFlow(activity, PremiumIdProductsHelper.getYearPremium(),
                RC_REQUEST, listener);
    }
}
