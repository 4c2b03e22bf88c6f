/*
 * Stand-in for com.facebook.FacebookRequestError of the Facebook Android SDK 3.x, written from the
 * app's callers. The error a failed Graph request answers with.
 */
package com.facebook;

public class FacebookRequestError {

    private final String mErrorMessage;

    FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
