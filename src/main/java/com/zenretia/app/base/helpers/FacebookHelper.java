/*
 * Links the signed-in user to Facebook and manages whether content is shared there. Per-type push
 * statuses (catch, trip, moment) live on the `Connector` and are saved after each change.
 * `requestFacebookPush` reports success at once when both publish permissions are already granted.
 * Otherwise it asks for them, and when the user is not yet a Facebook user, it first runs
 * `connectUserWithFacebook`. That method opens a read session and sends its token to
 * "dolphin.connectUserToFacebook". The `Activity` and `Fragment` overloads follow the same steps.
 */
package com.zenretia.app.base.helpers;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.Session;
import com.facebook.SessionState;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.interfaces.OnConnectUserToFacebookListener;
import com.zenretia.app.base.interfaces.OnFacebookPushChangedListener;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FacebookHelper {
    private static final String TAG = FacebookHelper.class.getSimpleName();

    /**
     * These strings are the keys under which the connector stores each content type's push status.
     */
    private static final String CATCH_FACEBOOK_PUSH_STATUS = "Catch";
    private static final String FISHING_TRIP_FACEBOOK_PUSH_STATUS = "Trip";
    private static final String MOMENT_FACEBOOK_PUSH_STATUS = "Moment";

    public static List<String> getReadPermissions() {
        return Arrays.asList("user_birthday", "user_hometown", "email");
    }

    /**
     * Callers check this list with `containsAll`, so both permissions must be granted before
     * publishing counts as allowed.
     */
    public static List<String> getPublishPermissions() {
        return Arrays.asList("publish_actions", "publish_stream");
    }

    public static void setCatchFacebookPushStatus(int pushStatus) {
        setFacebookPushStatus(CATCH_FACEBOOK_PUSH_STATUS, pushStatus);
    }

    public static int getCatchFacebookPushStatus() {
        return getFacebookPushStatus(CATCH_FACEBOOK_PUSH_STATUS);
    }

    public static void setFishingTripFacebookPushStatus(int pushStatus) {
        setFacebookPushStatus(FISHING_TRIP_FACEBOOK_PUSH_STATUS, pushStatus);
    }

    public static int getFishingTripFacebookPushStatus() {
        return getFacebookPushStatus(FISHING_TRIP_FACEBOOK_PUSH_STATUS);
    }

    public static void setMomentFacebookPushStatus(int pushStatus) {
        setFacebookPushStatus(MOMENT_FACEBOOK_PUSH_STATUS, pushStatus);
    }

    public static int getMomentFacebookPushStatus() {
        return getFacebookPushStatus(MOMENT_FACEBOOK_PUSH_STATUS);
    }

    public static String getFacebookDeepLinkIntentAction(Context context) {
        return "com.facebook.application." + context.getString(R.string.facebook_app_id);
    }

    /**
     * Each change reads the current connector, updates the one key, and saves the whole connector
     * straight away.
     */
    private static void setFacebookPushStatus(String key, int pushStatus) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        connector.setFacebookPushStatus(key, pushStatus);
        Connector.saveConnector(ZenreTiaApplication.getApp(), connector);
    }

    private static int getFacebookPushStatus(String key) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        return connector.getFacebookPushStatus(key);
    }

    /**
     * There are three paths. A Facebook user who already holds both publish permissions gets
     * `success` at once, with no request. A Facebook user missing one gets a permission request.
     * Any other user is connected to Facebook first, and the permission request follows only if
     * that succeeds. The first two paths read `Session.getActiveSession()`, so an active session
     * is needed.
     */
    public static void requestFacebookPush(final Activity activity, final OnFacebookPushChangedListener listener) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        final List<String> publishPermissions = getPublishPermissions();

        if (connector.isFacebookUser()) {
            List<String> permissions = Session.getActiveSession().getPermissions();

            if (permissions.containsAll(publishPermissions)) {
                if (listener != null) {
                    listener.success();
                }
            } else {
                requestFacebookPushPublishPermission(activity, listener);
            }
        } else {
            connectUserWithFacebook(activity, new OnConnectUserToFacebookListener() {
                @Override
                public void success() {
                    requestFacebookPushPublishPermission(activity, listener);
                }

                @Override
                public void failed() {
                    // Unlike the other paths, there is no null check on `listener` here.
                    listener.failed();
                }
            });
        }
    }

    /**
     * Mirrors the `Activity` version, except that the requests are made from the fragment.
     */
    public static void requestFacebookPush(final Fragment fragment, final OnFacebookPushChangedListener listener) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        List<String> publishPermissions = getPublishPermissions();

        if (connector.isFacebookUser()) {
            List<String> permissions = Session.getActiveSession().getPermissions();

            if (permissions.containsAll(publishPermissions)) {
                if (listener != null) {
                    listener.success();
                }
            } else {
                requestFacebookPushPublishPermission(fragment, listener);
            }
        } else {
            connectUserWithFacebook(fragment, new OnConnectUserToFacebookListener() {
                @Override
                public void success() {
                    requestFacebookPushPublishPermission(fragment, listener);
                }

                @Override
                public void failed() {
                    listener.failed();
                }
            });
        }
    }

    private static void requestFacebookPushPublishPermission(Activity activity, final OnFacebookPushChangedListener listener) {
        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, getPublishPermissions());

        // The callback is added before the request so that the session's next state change reaches
        // it.
        Session.getActiveSession().addCallback(createPermissionsCallback(listener));

        Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
    }

    private static void requestFacebookPushPublishPermission(Fragment fragment, final OnFacebookPushChangedListener listener) {
        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(fragment, getPublishPermissions());

        Session.getActiveSession().addCallback(createPermissionsCallback(listener));

        Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
    }

    /**
     * The callback removes itself on its first call, so each request reports exactly once. Success
     * needs an open session that now holds both publish permissions; a partial grant or a closed
     * session reports `failed`.
     */
    private static Session.StatusCallback createPermissionsCallback(final OnFacebookPushChangedListener listener) {
        return new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                session.removeCallback(this);

                if (state.isOpened() && session.getPermissions().containsAll(getPublishPermissions())) {
                    if (listener != null) {
                        listener.success();
                    }
                } else {
                    if (listener != null) {
                        listener.failed();
                    }
                }
            }
        };
    }

    /**
     * The open request is tied to the activity, which also serves as the context for the session
     * and any error dialog.
     */
    public static void connectUserWithFacebook(Activity activity, OnConnectUserToFacebookListener listener) {
        Session.OpenRequest authRequest = new Session.OpenRequest(activity);

        connectUserWithFacebook(authRequest, activity, listener);
    }

    public static void connectUserWithFacebook(Fragment fragment, OnConnectUserToFacebookListener listener) {
        Session.OpenRequest authRequest = new Session.OpenRequest(fragment);

        // The fragment's activity is the context for the new session and for any error dialog.
        connectUserWithFacebook(authRequest, fragment.getActivity(), listener);
    }

    private static void connectUserWithFacebook(Session.OpenRequest authRequest, final Context context, final OnConnectUserToFacebookListener listener) {
        // Only read permissions are asked for when the session opens; publish permissions are
        // requested afterwards, in a separate step.
        authRequest.setPermissions(getReadPermissions());

        authRequest.setCallback(new Session.StatusCallback() {
            public void call(final Session session, SessionState state, Exception exception) {
                // A closed session reports failure; an opening session waits for the next state.
                if (session.isOpened()) {
                    Log.d(TAG, "Got Facebook token");
                    final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

                    // The server receives username, password and the session's access token, in
                    // that order.
                    Object[] params = new Object[]{connector.getUsername(), connector.getPassword(), session.getAccessToken()};
                    connector.execAsyncMethod("dolphin.connectUserToFacebook", params, new Connector.Callback() {
                        @Override
                        public void callFinished(Object result) {
                            if (result instanceof Map) {
                                // A Map result carrying an "error" entry means the server refused
                                // the link; without that entry, the link succeeded.
                                Object error = ((Map) result).get("error");

                                if (error != null) {
                                    Log.d(TAG, "Error while connecting with Facebook: " + error.toString());

                                    // Error code 100 also shows a dialog saying the Facebook
                                    // account is already connected; every error ends in `failed`.
                                    if (Integer.parseInt(error.toString()) == 100) {
                                        ErrorsHelper.showError(context, context.getString(R.string.zenretia_facebook_error_account_already_connected));
                                    }

                                    listener.failed();
                                } else {
                                    // The token is stored and the connector saved before `success`
                                    // runs, so whatever the listener does next already sees the
                                    // saved token.
                                    connector.setFacebookToken(session.getAccessToken());
                                    Connector.saveConnector(context, connector);

                                    listener.success();
                                }
                            }
                        }

                        @Override
                        public void callFailed(Exception exception) {
                            listener.failed();
                        }
                    }, context);
                } else if (state.isClosed()) {
                    listener.failed();
                }
            }
        });

        // Each call creates a new session and makes it the active one before opening it, so later
        // `getActiveSession()` calls return this session.
        Session session = new Session(context);

        Session.setActiveSession(session);
        session.openForRead(authRequest);
    }
}
