/*
 * Shows error messages as dialogs that have only a close button, and sends error events to the
 * server's "dolphin.logError" method through the current `Connector`. The result of that call is
 * passed on to an optional `ErrorLogCallback`.
 */
package com.zenretia.app.base.helpers;

import android.content.Context;
import android.content.DialogInterface;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.Map;

import org.holoeverywhere.app.AlertDialog;

public class ErrorsHelper {
    private static final String TAG = ErrorsHelper.class.getSimpleName();

    /**
     * Builds one dialog per string, in array order; an empty array shows nothing.
     */
    public static void showErrors(Context context, String[] errors) {
        for (String error : errors) {
            showError(context, error);
        }
    }

    public static void showError(Context context, String text) {
        // Uses the `zenretia_error` string resource as the title.
        showError(context, context.getString(R.string.zenretia_error), text);
    }

    public static void showError(Context context, String title, String text) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setMessage(text);
        alert.setTitle(title);

        // The only button closes the dialog and does nothing else.
        alert.setNegativeButton(R.string.zenretia_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * The server receives username, password, event name and data, in that order. `callback` may
     * be null, in which case the result is only logged.
     */
    public static void logToAPI(Context context, String event, Map<String, String> data, final ErrorLogCallback callback) {
        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] params = new Object[]{connector.getUsername(), connector.getPassword(), event, data};

        connector.execAsyncMethod("dolphin.logError", params, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "ErrorLog result: " + result.toString());

                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void callFailed(Exception exception) {
                Log.w(TAG, exception);

                if (callback != null) {
                    callback.failure(exception);
                }
            }
        }, context, false);
    }

    /**
     * `success` is called from `callFinished` and `failure` from `callFailed`, with the exception
     * that caused it.
     */
    public static interface ErrorLogCallback {
        public void success();

        public void failure(Exception exception);
    }
}
