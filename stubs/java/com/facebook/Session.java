/*
 * Stand-in for com.facebook.Session of the Facebook Android SDK 3.x (with its nested
 * StatusCallback, OpenRequest and NewPermissionsRequest), written from the app's callers.
 * There is no Facebook app, login screen or network behind it. Nobody is signed in, so opening a
 * session ends in CLOSED_LOGIN_FAILED with a FacebookOperationCanceledException, as if the user had
 * cancelled the login. Only a test's own call to setSignedInUserForTest signs a user in: sessions
 * opened after that become OPENED with the test's token, and that user approves every permission
 * asked for. State changes reach the callbacks on the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    /**
     * Called with every state change of the sessions it is added to.
     */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /**
     * What to ask for when opening a session. The stand-in starts no login activity, so the
     * activity or fragment is not kept.
     */
    public static class OpenRequest {
        private List<String> mPermissions = Collections.emptyList();
        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest(Fragment fragment) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            mPermissions = permissions;
            return this;
        }

        /**
         * The callback is added to the session when the session is opened with this request.
         */
        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }

    /**
     * Further permissions to ask for on an open session. As with OpenRequest, the activity or
     * fragment is not kept.
     */
    public static class NewPermissionsRequest {
        private final List<String> mPermissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            mPermissions = permissions;
        }

        public NewPermissionsRequest(Fragment fragment, List<String> permissions) {
            mPermissions = permissions;
        }
    }

    private static Session sActiveSession;

    /**
     * The user signed in to Facebook on this device, and their token. Both null unless a test
     * signed someone in.
     */
    private static String sSignedInAccessToken;
    private static GraphUser sSignedInUser;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
    private final List<String> mPermissions = new ArrayList<String>();
    private SessionState mState = SessionState.CREATED;
    private String mAccessToken;
    private GraphUser mUser;

    /**
     * The stand-in keeps no token cache, so the context is not kept.
     */
    public Session(Context context) {
    }

    /**
     * For tests only: signs a Facebook user in on this device, so sessions opened from now on are
     * OPENED with this access token and the "me" request answers with this user. A null email
     * leaves the user without an "email" property. A null accessToken signs the user out again.
     * Sessions opened before keep their state.
     */
    public static void setSignedInUserForTest(String accessToken, String id, String username,
                                              String firstName, String lastName, String email) {
        if (accessToken == null) {
            sSignedInAccessToken = null;
            sSignedInUser = null;
            return;
        }

        GraphUser user = GraphObject.Factory.create(GraphUser.class);
        user.setProperty("id", id);
        user.setProperty("username", username);
        user.setProperty("first_name", firstName);
        user.setProperty("last_name", lastName);
        if (email != null) {
            user.setProperty("email", email);
        }

        sSignedInAccessToken = accessToken;
        sSignedInUser = user;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    /**
     * Makes a new session the active one and opens it for reading with the callback. The stand-in
     * has no token cache, so the login is always tried, whatever allowLoginUI says.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);

        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));

        return session;
    }

    /**
     * Adds the request's callback, then answers the login on the main looper from the user signed
     * in now: OPENED with the asked permissions, or CLOSED_LOGIN_FAILED with a
     * FacebookOperationCanceledException when nobody is signed in. A session closed before the
     * answer stays closed.
     */
    public void openForRead(OpenRequest openRequest) {
        if (openRequest.mCallback != null) {
            addCallback(openRequest.mCallback);
        }

        final String accessToken = sSignedInAccessToken;
        final GraphUser user = sSignedInUser;
        final List<String> permissions = new ArrayList<String>(openRequest.mPermissions);

        mState = SessionState.OPENING;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != SessionState.OPENING) {
                    return;
                }

                if (accessToken != null) {
                    mAccessToken = accessToken;
                    mUser = user;
                    mPermissions.addAll(permissions);
                    mState = SessionState.OPENED;
                    notifyCallbacks(mState, null);
                } else {
                    mState = SessionState.CLOSED_LOGIN_FAILED;
                    notifyCallbacks(mState, new FacebookOperationCanceledException("Log in to Facebook cancelled: nobody is signed in."));
                }
            }
        });
    }

    /**
     * Answered on the main looper. On an open session the signed-in user grants every permission
     * asked for and the state becomes OPENED_TOKEN_UPDATED. On any other session the request ends
     * unchanged, with a FacebookOperationCanceledException.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        final List<String> permissions = new ArrayList<String>(newPermissionsRequest.mPermissions);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mState.isOpened()) {
                    notifyCallbacks(mState, new FacebookOperationCanceledException("Permission request cancelled: the session is not open."));
                    return;
                }

                for (String permission : permissions) {
                    if (!mPermissions.contains(permission)) {
                        mPermissions.add(permission);
                    }
                }
                mState = SessionState.OPENED_TOKEN_UPDATED;
                notifyCallbacks(mState, null);
            }
        });
    }

    /**
     * The stand-in starts no login activity, so no activity result is ever its own.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Forgets the token, the user and the permissions. A session that was not closed yet becomes
     * CLOSED, which its callbacks hear on the main looper.
     */
    public void closeAndClearTokenInformation() {
        mAccessToken = null;
        mUser = null;
        mPermissions.clear();

        if (mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED) {
            return;
        }

        mState = SessionState.CLOSED;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyCallbacks(SessionState.CLOSED, null);
            }
        });
    }

    public void addCallback(StatusCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        mCallbacks.remove(callback);
    }

    public SessionState getState() {
        return mState;
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    /**
     * Null unless the session is open.
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * The permissions granted so far; empty unless the session is open.
     */
    public List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
    }

    /**
     * The user the session was opened for, which the "me" request answers with.
     */
    GraphUser getUser() {
        return mUser;
    }

    /**
     * Callbacks may remove themselves while being called, so a copy of the list is walked.
     */
    private void notifyCallbacks(SessionState state, Exception exception) {
        for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
            callback.call(this, state, exception);
        }
    }
}
