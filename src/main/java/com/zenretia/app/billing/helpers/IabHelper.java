/*
 * Billing stand-in: takes the place of Google Play in-app billing (v3) for the app. There is no
 * Play store, billing service or key behind it. Setup succeeds, inventory queries list the
 * store's products with their prices and no purchase, and a purchase flow ends unpaid, as if the
 * user had cancelled. Only a test's own call to setPurchaseForTest makes the store approve a
 * purchase. Results reach the listeners on the main looper.
 */
package com.zenretia.app.billing.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenretia.app.base.util.Log;
import com.zenretia.app.billing.models.IabResult;
import com.zenretia.app.billing.models.Inventory;
import com.zenretia.app.billing.models.Purchase;
import com.zenretia.app.billing.models.SkuDetails;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sets up billing, queries the inventory, runs purchase flows and consumes purchases, each
 * answering through its listener.
 */
public class IabHelper {
    private static final String TAG = IabHelper.class.getSimpleName();

    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final int IABHELPER_USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        public void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * The purchase is null unless the result is a success.
     */
    public interface OnIabPurchaseFinishedListener {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        public void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The store's product list: display price by SKU.
     */
    private static final Map<String, String> PRICES = new HashMap<>();

    static {
        PRICES.put("com.zenretia.premium_1_month", "€3.99");
        PRICES.put("com.zenretia.premium_1_year", "€29.99");
        PRICES.put("com.zenretia.rivermonsters.premium_1_month", "€3.99");
        PRICES.put("com.zenretia.rivermonsters.premium_1_year", "€29.99");
    }

    /**
     * The purchase the store approves on the next purchase flow for its SKU, or null. Set only by
     * tests.
     */
    private static Purchase sApprovedPurchase;

    /**
     * Purchases owned and not consumed yet, by SKU. Like the store's records, they outlive the
     * helpers.
     */
    private static final Map<String, Purchase> sOwnedPurchases = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mDisposed = false;

    // The purchase flow under way, if any
    private OnIabPurchaseFinishedListener mPurchaseListener;
    private int mPurchaseRequestCode;
    private String mPurchasingSku;

    /**
     * There is no billing service to bind to, so the activity is not kept.
     */
    public IabHelper(Activity activity) {
    }

    /**
     * For tests only: resets the store so nothing is owned, and makes it approve the given purchase
     * on the next purchase flow for the purchase's SKU. That purchase is then owned, and listed by
     * inventory queries, until it is consumed. Null approves nothing.
     */
    public static void setPurchaseForTest(Purchase purchase) {
        sOwnedPurchases.clear();
        sApprovedPurchase = purchase;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * After this no listener is called any more, and a purchase flow under way is dropped.
     */
    public void dispose() {
        logDebug("Disposing.");
        mDisposed = true;
        mPurchaseListener = null;
    }

    /**
     * A product already owned fails at once with response 7. Otherwise the store's purchase
     * screen answers through handleActivityResult, as an activity result would: approved only
     * for the purchase a test set for this SKU, cancelled by the user otherwise.
     */
    public void launchPurchaseFlow(Activity activity, String sku, final int requestCode, final OnIabPurchaseFinishedListener listener) {
        logDebug("Launching purchase flow for " + sku);

        if (sOwnedPurchases.containsKey(sku)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned."), null);
                }
            });
            return;
        }

        mPurchaseListener = listener;
        mPurchaseRequestCode = requestCode;
        mPurchasingSku = sku;

        final int resultCode = isApproved(sku) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, resultCode, null);
            }
        });
    }

    /**
     * Ends the purchase flow under way when the request code is its own, and then returns true.
     * An approved purchase becomes owned and goes to the listener; anything else reaches it as
     * cancelled by the user (-1005).
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mPurchaseRequestCode) {
            return false;
        }

        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        String sku = mPurchasingSku;
        mPurchaseListener = null;
        mPurchasingSku = null;

        if (resultCode == Activity.RESULT_OK && isApproved(sku)) {
            Purchase purchase = sApprovedPurchase;
            sApprovedPurchase = null;
            sOwnedPurchases.put(sku, purchase);

            logDebug("Purchase successful: " + purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            logDebug("Purchase cancelled for " + sku);
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    /**
     * The inventory holds every owned purchase and, when querySkuDetails is set, the listings of
     * the owned products and of moreSkus. SKUs the store does not sell, or null ones, get no
     * listing.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        logDebug("Querying inventory.");

        Map<String, Purchase> purchases = new HashMap<>(sOwnedPurchases);
        Map<String, SkuDetails> skuDetails = new HashMap<>();

        if (querySkuDetails) {
            Set<String> skus = new HashSet<>(purchases.keySet());
            if (moreSkus != null) {
                skus.addAll(moreSkus);
            }
            for (String sku : skus) {
                String price = PRICES.get(sku);
                if (price != null) {
                    skuDetails.put(sku, new SkuDetails(price));
                }
            }
        }

        final Inventory inventory = new Inventory(skuDetails, purchases);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Consuming gives the product up, so it can be bought again. A purchase that is not owned
     * fails with response 8.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        Purchase owned = sOwnedPurchases.get(purchase.getSku());
        final IabResult result;

        if (owned != null && TextUtils.equals(owned.getToken(), purchase.getToken())) {
            sOwnedPurchases.remove(purchase.getSku());
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        }
        logDebug(result.toString());

        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    private static boolean isApproved(String sku) {
        return sApprovedPurchase != null && TextUtils.equals(sApprovedPurchase.getSku(), sku);
    }

    /**
     * Runs the listener call on the main looper, unless the helper is disposed by then.
     */
    private void post(final Runnable listenerCall) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed) {
                    listenerCall.run();
                }
            }
        });
    }

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
