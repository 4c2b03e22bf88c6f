package com.zenretia.app.billing.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of an inventory query: the listings of the products asked about and the purchases the
 * user owns and has not consumed yet, both by SKU.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap;
    private final Map<String, Purchase> mPurchaseMap;

    public Inventory(Map<String, SkuDetails> skuMap, Map<String, Purchase> purchaseMap) {
        mSkuMap = new HashMap<>(skuMap);
        mPurchaseMap = new HashMap<>(purchaseMap);
    }

    /**
     * Null when the user does not own the product.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * Null when the store does not list the product.
     */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }
}
