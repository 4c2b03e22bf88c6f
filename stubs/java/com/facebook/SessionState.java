/*
 * Stand-in for com.facebook.SessionState of the Facebook Android SDK 3.x, written from the app's
 * callers. The states a stand-in Session goes through.
 */
package com.facebook;

public enum SessionState {
    /** Made, not opened yet. */
    CREATED,
    /** Waiting for the login to finish. */
    OPENING,
    OPENED,
    /** Still open, with new permissions granted. */
    OPENED_TOKEN_UPDATED,
    /** The login did not give a token. */
    CLOSED_LOGIN_FAILED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return this == CLOSED_LOGIN_FAILED || this == CLOSED;
    }
}
