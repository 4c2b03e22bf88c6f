/*
 * Stand-in for com.facebook.widget.WebDialog of the Facebook Android SDK 3.x (with its nested
 * RequestsDialogBuilder and OnCompleteListener), written from the app's callers. The dialog would
 * show a Facebook web page, which the stand-in cannot reach: showing it ends at once as cancelled.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

    /**
     * Gets the dialog's result values, or the error that ended it.
     */
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    /**
     * Builds the dialog that sends app requests (invitations) to friends. The parameters hold the
     * message and the recipients ("to").
     */
    public static class RequestsDialogBuilder {
        private final Context mContext;
        private OnCompleteListener mListener;

        /**
         * The stand-in sends nothing, so the session and parameters are not kept.
         */
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            mContext = context;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            mListener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(mContext, mListener);
        }
    }

    private final OnCompleteListener mListener;

    private WebDialog(Context context, OnCompleteListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * The page cannot load, so the dialog stays hidden and its listener hears, on the main looper,
     * that it was cancelled.
     */
    @Override
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete(null, new FacebookOperationCanceledException("The Facebook dialog can't be shown."));
                }
            }
        });
    }
}
