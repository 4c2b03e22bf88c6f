/*
 * Holds the server's reply to a purchase activation: a status code, a retry count, a retry limit
 * and the resulting premium status. parse turns the reply map into an immutable instance. It
 * defaults absent counters to zero and hands the nested premiumStatus map to
 * PremiumStatusModel.parse.
 */
package com.zenretia.app.premium.models;

import java.util.Map;

public class PremiumActivationResponseModel {

    private static final String KEY_STATUS_CODE = "status";
    private static final String KEY_RETRY_COUNT = "retries";
    private static final String KEY_MAX_RETRIES = "maxRetries";
    private static final String KEY_PREMIUM_STATUS = "premiumStatus";

    private final int mStatusCode;
    private final int mRetryCount;
    private final int mMaxRetries;
    private final PremiumStatusModel mPremiumStatusModel;

    public PremiumActivationResponseModel(PremiumStatusModel premiumStatusModel, int statusCode, int retryCount, int maxRetries) {
        mStatusCode = statusCode;
        mPremiumStatusModel = premiumStatusModel;
        mRetryCount = retryCount;
        mMaxRetries = maxRetries;
    }

    public static PremiumActivationResponseModel parse(Map<String, Object> model) {
        if (model == null) {
            // A null map gives a null model, unlike PremiumStatusModel.parse, which returns a
            // default object, so callers of this parse must check for null.
            return null;
        }

        Integer statusCode;
        Integer retryCount = null;
        Integer maxRetries = null;
        statusCode = (Integer) model.get(KEY_STATUS_CODE);
        retryCount = (Integer) model.get(KEY_RETRY_COUNT);
        maxRetries = (Integer) model.get(KEY_MAX_RETRIES);

        // Missing counters become zero. For example, a reply of {status=1} gives retryCount 0 and
        // maxRetries 0.
        if (retryCount == null) {
            retryCount = 0;
        }
        if (maxRetries == null) {
            maxRetries = 0;
        }

        // The nested status is never null when built here, because PremiumStatusModel.parse
        // returns a non-premium, zero-second model for an absent map. toString depends on that,
        // since it calls toString on the nested model.
        PremiumStatusModel premiumStatusModel = PremiumStatusModel.parse((Map<String, Object>) model.get(KEY_PREMIUM_STATUS));

        return new PremiumActivationResponseModel(premiumStatusModel, statusCode, retryCount, maxRetries);
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public int getMaxRetries() {
        return mMaxRetries;
    }

    public PremiumStatusModel getPremiumStatusModel() {
        return mPremiumStatusModel;
    }

    @Override
    public String toString() {
        return "PremiumActivationResponseModel{" +
                "mStatusCode=" + mStatusCode +
                ", mPremiumStatusModel=" + mPremiumStatusModel.toString() +
                '}';
    }
}
