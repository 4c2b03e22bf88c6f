/*
 * Registers the device for Google Cloud Messaging once per app version and reports the id to the
 * server. registerGCM reads the stored id, and if it is missing or was saved under another version
 * code, it requests a new id on a background thread. onPostExecute passes the new id to
 * sendTokenToSite, which calls the server and, only on success, saves the id and the current
 * version code in the default shared preferences. checkPlayServices is separate: it reports
 * whether Play services are usable and shows a recovery dialog when the error can be fixed by the
 * user.
 */
package com.zenretia.app.base.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMHelper {
    private static final String PREFS_GCM_REGISTRATION_ID = "prefs_gcm_registration_id";
    /**
     * Version code saved next to the id; getRegistrationId treats a mismatch with the running
     * build as having no id.
     */
    private static final String PREFS_GCM_REGISTRATION_APP_VERSION = "prefs_gcm_registration_app_version";
    private static final String TAG = GCMHelper.class.getSimpleName();



    /**
     * Request code handed to the Play services error dialog so the activity can recognise the
     * dialog's result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";



    public static String getSenderId() {
        return SENDER_ID;
    }

    /**
     * Sends the username, password, the new id and the platform tag "android" to dolphin.setToken.
     * callFailed stores nothing, so the stored id stays as it was and the next registerGCM call
     * registers again.
     */
    private static void sendTokenToSite(final Context context, final String regId) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        Object[] params = new Object[]{
                connector.getUsername(),
                connector.getPassword(),
                regId,
                "android"
        };

        connector.execAsyncMethod("dolphin.setToken", params, new Connector.Callback() {
            @Override
            public void callFinished(Object responseparam) {
                Log.d("dolphin.setToken", responseparam.toString());
                storeRegistrationId(context, regId);
            }

            @Override
            public void callFailed(Exception exception) {

            }
        }, context, false);
    }

    public static void registerGCM(Activity activity) {
        GoogleCloudMessaging mGcm = GoogleCloudMessaging.getInstance(activity);

        //
        // Check if we've already registered.
        //
        String registrationId = GCMHelper.getRegistrationId(activity);
        // An empty result covers both the never-registered case and the stale-version case, so
        // either one starts a fresh registration.
        if (TextUtils.isEmpty(registrationId)) {

            registerInBackground(mGcm, activity);

        }
    }

    public static boolean checkPlayServices(Activity context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            // Returns false for recoverable and unrecoverable errors alike; only the recoverable
            // case shows a dialog first.
            return false;
        }
        return true;
    }

    private static String getRegistrationId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String registrationId = prefs.getString(PREFS_GCM_REGISTRATION_ID, "");
        if (TextUtils.isEmpty(registrationId)) {
            Log.d(TAG, "Gcm registration id not found in shared preferences.");
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int savedVersion = prefs.getInt(PREFS_GCM_REGISTRATION_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = BuildHelper.getVersionCode(context);
        // Example: an id saved under version code 12 and read by a build with code 13 is returned
        // as empty. A missing version entry reads as Integer.MIN_VALUE and so fails the match.
        if (savedVersion != currentVersion) {
            Log.d(TAG, "App has been updated. The stored registration id is invalid");
            return "";
        }
        Log.d(TAG, "A valid registration id available");
        return registrationId;
    }

    private static void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFS_GCM_REGISTRATION_ID, regId);

        int appVersion = BuildHelper.getVersionCode(context);
        editor.putInt(PREFS_GCM_REGISTRATION_APP_VERSION, appVersion);
        // commit writes the id and its version code in one synchronous step, so they are always
        // saved together.
        editor.commit();
    }

    private static void registerInBackground(final GoogleCloudMessaging gcm, final Context context) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String regId = null;
                try {
                    // register blocks on the network, which is why it runs in doInBackground; an
                    // IOException is logged and leaves regId null.
                    regId = gcm.register(SENDER_ID);
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
                return regId;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                // Null means registration failed. No retry is scheduled here, so the next
                // registerGCM call tries again.
                if (msg != null) {

                    Log.d(TAG, "Retrieved registration id");
                    // The server call is asynchronous; the id is stored locally only once the
                    // server has accepted it.
                    sendTokenToSite(context, msg);

                } else {
                    Log.e(TAG, "Retrieved registration id was null");
                }
            }

        }.execute();
    }
}
