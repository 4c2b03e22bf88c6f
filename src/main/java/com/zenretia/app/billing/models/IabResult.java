package com.zenretia.app.billing.models;

/**
 * Outcome of a billing operation: the response code (0 is success, other codes as the billing
 * service or IabHelper give them, e.g. 7 item already owned, -1005 user cancelled) and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isFailure() {
        return mResponse != 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
