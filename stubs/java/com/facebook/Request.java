/*
 * Stand-in for com.facebook.Request of the Facebook Android SDK 3.x (with its nested
 * GraphUserCallback), written from the app's callers. There is no Graph API behind it: the "me"
 * request answers with the user an open session was opened for, and fails otherwise.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session mSession;
    private final GraphUserCallback mCallback;

    private Request(Session session, GraphUserCallback callback) {
        mSession = session;
        mCallback = callback;
    }

    /**
     * A request for the user the session belongs to.
     */
    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Answers on the main looper: the session's user with a response without error, or a null user
     * with a response carrying a FacebookRequestError when the session is not open.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = mSession != null && mSession.isOpened() ? mSession.getUser() : null;

                if (user != null) {
                    mCallback.onCompleted(user, new Response(null));
                } else {
                    mCallback.onCompleted(null, new Response(new FacebookRequestError("The current user can't be read without an open session.")));
                }
            }
        });
    }
}
