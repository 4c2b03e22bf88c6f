package com.zenretia.app.billing.models;

/**
 * Store listing of one product. The price is formatted for display, currency included, e.g.
 * "€3.99".
 */
public class SkuDetails {
    private final String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
