/*
 * Integer codes for server API results, grouped by range: general and Facebook account codes,
 * premium activation results in the 500s including a success value, and analyzer codes in the
 * 700s.
 */
package com.zenretia.app.base.models;

@SuppressWarnings({"unused"})
public class ApiErrorCodes {
    // Negative, so it stays distinct from every positive code here.
    public static final int UNKNOWN_ERROR = -1;
    public static final int AUTHENTICATION_FAILURE_ERROR = 1;
    public static final int KILL_SWITCH_ERROR = 3;
    public static final int FACEBOOK_ACCOUNT_ALREADY_CONNECTED_ERROR = 100;
    public static final int FACEBOOK_ACCOUNT_NOT_CONNECTED_ERROR = 101;

    /* All premium related error codes are in the 500 range.
     */
    public static final int PREMIUM_ACTIVATION_OK = 500;
    public static final int PREMIUM_ACTIVATION_GOOGLE_UNAVAILABLE = 501;
    public static final int PREMIUM_ACTIVATION_TOKEN_ALREADY_APPLIED = 502;
    public static final int PREMIUM_ACTIVATION_TOKEN_INVALID = 503;
    public static final int PREMIUM_ACTIVATION_BAD_REQUEST = 504;
    public static final int PREMIUM_ACTIVATION_FAILED = 505;
    public static final int PREMIUM_ACTIVATION_RETRY_LIMIT_REACHED = 506;

    /* All analyzer related error codes are in the 700 range.
     */
    public static final int ANALYZER_ACCESS_DENIED = 702;
}
