/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (the library
 * is not served): registration for push messages and the type of a received one. No message
 * arrives by itself; a test or the host delivers one as an Intent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {

    /**
     * A normal message: its data are the intent's extras.
     */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    /**
     * The server deleted pending messages.
     */
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    /**
     * An upstream message could not be sent.
     */
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private static GoogleCloudMessaging sInstance;

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    /**
     * One instance per process, bound to the application context.
     */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Registers the app for messages from the senders. The id is made from the app's package
     * name and the sender ids: "com.zenretia.app:12345". It blocks, so it must not run on the
     * main thread.
     *
     * @throws IOException "MAIN_THREAD" when called on the main thread
     * @throws IllegalArgumentException when no sender id is given
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        return mContext.getPackageName() + ":" + TextUtils.join(",", senderIds);
    }

    /**
     * The type of a received message: its "message_type" extra, or MESSAGE_TYPE_MESSAGE when it
     * has none.
     */
    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
