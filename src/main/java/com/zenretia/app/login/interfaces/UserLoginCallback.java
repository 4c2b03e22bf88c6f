/*
 * Gets one outcome of a login attempt: parsed data, an API error, or a timeout.
 */
package com.zenretia.app.login.interfaces;

import com.zenretia.app.base.models.ApiError;
import com.zenretia.app.login.models.LoginData;

public interface UserLoginCallback {
    public void success(LoginData loginData);
    public void failed(ApiError error);
    public void timeout();
}
