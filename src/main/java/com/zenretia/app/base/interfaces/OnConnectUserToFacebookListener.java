/*
 * Callback pair that reports whether connecting the user to Facebook succeeded or failed.
 */
package com.zenretia.app.base.interfaces;

public interface OnConnectUserToFacebookListener {
    void success();

    void failed();
}
