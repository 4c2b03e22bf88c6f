/*
 * Runs the two remote login calls and the logout, and turns each raw server reply into exactly one
 * UserLoginCallback outcome. Each login builds a new Connector for the site URL and sends a named
 * remote method with positional parameters. The async Connector.Callback then sorts the reply: a
 * Map with an "error" entry goes to failed with an ApiError, a Map without one is parsed into
 * login data for success, and any non-Map reply becomes an unknown error. An
 * AuthenticationException becomes an authentication failure with a localized message, and every
 * other exception is reported as timeout. mapLoginAttributes later copies the parsed profile onto
 * a Connector.
 */
package com.zenretia.app.login.helpers;

import android.content.Context;
import android.content.Intent;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.models.ApiError;
import com.zenretia.app.base.models.ApiErrorCodes;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.activities.StartActivity;
import com.zenretia.app.login.interfaces.UserLoginCallback;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.login.models.FacebookLoginData;
import com.zenretia.app.login.models.LoginData;

import java.util.Map;

import org.apache.http.auth.AuthenticationException;

public class LoginHelper {
    private static String TAG = LoginHelper.class.getSimpleName();

    /**
     * Convenience overload that always shows the progress dialog while the call runs.
     */
    public static void tryLogin(String username, String password, Context context, final UserLoginCallback callback) {
        tryLogin(username, password, context, true, callback);
    }

    public static void tryLogin(String username, String password, final Context context, boolean showProgressDialog,
                                final UserLoginCallback callback) {

        // The credentials go into the Connector and are also sent as the two call parameters, in
        // username-then-password order.
        Connector connector = new Connector(UrlHelper.getSiteUrl(), username, password);

        Object[] params = {
                username,
                password};

        connector.execAsyncMethod("dolphin.login2", params, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "call finished");
                // Only a Map can carry an error code or profile data, so any other reply shape,
                // including null, is reported as an unknown error.
                if (result instanceof Map) {
                    Map<String, Object> returnedData = (Map<String, Object>) result;
                    Object error = returnedData.get("error");
                    if (error != null) {
                        // The error entry must be an integer string such as "12"; any other text
                        // makes parseInt throw NumberFormatException out of this callback, and the
                        // caller is never notified.
                        int errorCode = Integer.parseInt(error.toString());
                        String errorMessage = null;
                        // The message is optional, so the ApiError may carry a null message.
                        if (returnedData.get("message") != null) {
                            errorMessage = returnedData.get("message").toString();
                        }
                        ApiError apiError = new ApiError(errorCode, errorMessage);
                        callback.failed(apiError);
                    } else {
                        // No "error" key means LoginData.parseData returns a non-null object here,
                        // but it throws if any required profile key is missing.
                        LoginData login = LoginData.parseData(returnedData);
                        callback.success(login);
                    }
                } else {
                    callback.failed(ApiError.newUnknownError());
                }

            }

            @Override
            public void callFailed(Exception exception) {
                // Only a rejected login is reported as failed; any other exception, such as a
                // network error, is reported to the caller as timeout.
                if (exception instanceof AuthenticationException) {
                    ApiError error = new ApiError(ApiErrorCodes.AUTHENTICATION_FAILURE_ERROR,
                            context.getString(R.string.zenretia_login_incorrect));
                    callback.failed(error);
                }
                else {
                    callback.timeout();
                }
            }
        }, context, showProgressDialog);
    }

    public static void tryLoginWithFacebook(final Context context, String facebookToken, final UserLoginCallback callback) {
        String site = UrlHelper.getSiteUrl();

        // No username or password exists yet, so the Connector gets nulls and the token is the
        // only parameter.
        Connector connector = new Connector(site, null, null);

        Object[] params = {
                facebookToken};

        connector.execAsyncMethod("dolphin.loginWithFacebook", params, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "call finished");
                if (result instanceof Map) {
                    Map<String, Object> returnedData = (Map<String, Object>) result;
                    Log.d(TAG, "map keys " + returnedData.keySet());
                    Object error = returnedData.get("error");
                    if (error != null) {
                        int errorCode = Integer.parseInt(error.toString());
                        String errorMessage = null;
                        if (returnedData.get("message") != null) {
                            errorMessage = returnedData.get("message").toString();
                        }
                        ApiError apiError = new ApiError(errorCode, errorMessage);
                        callback.failed(apiError);
                    }
                    else if (!returnedData.containsKey("UserName") || !returnedData.containsKey("UserID") || !returnedData.containsKey("Password")) {
                        Log.d(TAG, "Unknown error while logging in with facebook");
                        callback.failed(ApiError.newUnknownError());
                    }
                    else {
                        FacebookLoginData login = FacebookLoginData.parseData(returnedData);
                        callback.success(login);
                    }
                } else {
                    callback.failed(ApiError.newUnknownError());
                }

            }

            @Override
            public void callFailed(Exception exception) {
                Log.d(TAG, "call failed");
                if (exception instanceof AuthenticationException) {
                    ApiError error = new ApiError(ApiErrorCodes.AUTHENTICATION_FAILURE_ERROR,
                            context.getString(R.string.zenretia_login_incorrect));
                    callback.failed(error);
                }
                else {
                    callback.timeout();
                }
            }
        }, context, false);
    }

    /**
     * Clears the app's in-memory trip and connector and the saved connector before leaving, so
     * StartActivity starts with no session.
     */
    public static void logout(Context context) {
        ZenreTiaApplication.getApp().clearFishingTrip();
        ZenreTiaApplication.getApp().setConnector(null);
        Connector.saveConnector(context, null);

        /* Clears the session */
        Intent intent = new Intent(context, StartActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, and the pair removes every earlier
        // activity so Back cannot return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Copies the profile and premium status onto the connector; the id, names and age come from
     * parsing and the password is not copied.
     */
    public static void mapLoginAttributes(LoginData data, Connector connector) {
        connector.setUserId(data.getId());
        connector.setUsername(data.getUsername());
        connector.setFirstname(data.getFirstname());
        connector.setLastname(data.getLastname());
        connector.setAge(data.getAge());
        connector.setCountry(data.getCountry());
        connector.setGender(data.getGender());
        connector.setPremiumStatusModel(data.getPremiumStatusModel());
    }
}
