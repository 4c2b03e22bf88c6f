package com.zenretia.app.billing.models;

/**
 * A purchase of one product. The token identifies the purchase to the backend, which activates
 * premium with it.
 */
public class Purchase {
    private final String mSku;
    private final String mToken;

    public Purchase(String sku, String token) {
        mSku = sku;
        mToken = token;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku + " (token: " + mToken + ")";
    }
}
