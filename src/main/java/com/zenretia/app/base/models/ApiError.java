package com.zenretia.app.base.models;

/**
 * An error code from the server (see ApiErrorCodes) with its message, which may be null.
 */
public class ApiError {
    private int mCode;
    private String mMessage;

    public ApiError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    /**
     * For replies that carry no error code of their own.
     */
    public static ApiError newUnknownError() {
        return new ApiError(ApiErrorCodes.UNKNOWN_ERROR, null);
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
