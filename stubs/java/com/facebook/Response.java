/*
 * Stand-in for com.facebook.Response of the Facebook Android SDK 3.x, written from the app's
 * callers. The outcome of a Graph request: an error, or null when the request succeeded.
 */
package com.facebook;

public class Response {

    private final FacebookRequestError mError;

    Response(FacebookRequestError error) {
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
