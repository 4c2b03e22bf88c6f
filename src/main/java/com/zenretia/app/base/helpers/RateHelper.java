/*
 * Counts calls toward a one-time rating prompt, keeping the count and a disabled flag in the
 * default shared preferences. Each call to counter adds one until the threshold is reached. On
 * that call it sets the disabled flag and shows a dialog whose positive button opens the app's
 * store page.
 */
package com.zenretia.app.base.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.zenretia.app.R;

import org.holoeverywhere.app.AlertDialog;

public class RateHelper {

    private static final String RATE_COUNTER_KEY = "rate_counter";
    private static final String RATE_COUNTER_DISABLED_KEY = "rate_counter_disabled";

    /**
     * Number of calls after which the prompt is shown; the stored count never goes past this
     * value.
     */
    private static final Integer RATE_COUNTER_THRESHOLD = 10;

    public static void counter(final Context context) {

        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Integer counter = sharedPrefs.getInt(RATE_COUNTER_KEY, 0);
        final boolean disabled = sharedPrefs.getBoolean(RATE_COUNTER_DISABLED_KEY, false);

        // Once the flag is set or the count reaches 10, later calls return without touching
        // preferences, so the prompt appears at most once per preference store.
        if (counter < RATE_COUNTER_THRESHOLD && !disabled) {

            final SharedPreferences.Editor editor = sharedPrefs.edit();
            counter++;
            editor.putInt(RATE_COUNTER_KEY, counter);

            // Worked example: a stored count of 9 becomes 10 here, so the flag is set and the
            // dialog is shown; on the next call the guard above fails.
            if (counter >= RATE_COUNTER_THRESHOLD) {
                editor.putBoolean(RATE_COUNTER_DISABLED_KEY, true);
                ratePrompt(context);
            }
            // Both the new count and the flag go into one commit, so they are written together.
            editor.commit();
        }

    }

    private static void ratePrompt(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.zenretia_rate_message);
        builder.setTitle(R.string.zenretia_rate_title);
        builder.setPositiveButton(R.string.zenretia_rate_button, new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int id) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.zenretia.app"));
                context.startActivity(intent);
            }
        });
        // The negative listener does nothing.
        builder.setNegativeButton(R.string.zenretia_rate_cancel, new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int id) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
