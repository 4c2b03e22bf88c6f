/*
 * Stand-in for com.facebook.FacebookException of the Facebook Android SDK 3.x, written from the
 * app's callers. The base of the errors the stand-in SDK reports.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
