package com.zenretia.app.log.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.log.activities.AddCatchActivity;
import com.zenretia.app.log.activities.AddMomentActivity;
import com.zenretia.app.log.activities.FishingWaterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.holoeverywhere.app.AlertDialog;

/**
 * The "what do you want to log" dialogs and the trip timer text.
 */
public class LogHelper {

    private enum LogChoice {
        Trip,
        Catch,
        Moment
    }

    /**
     * Log dialog from the menu, shown when no trip is running: start a trip, or log a catch or a
     * moment on its own.
     */
    public static void showLogStartDialog(Activity activity) {
        showLogDialog(activity);
    }

    /**
     * Log dialog from the running-trip toolbar: a catch or a moment of that trip.
     */
    public static void showLogToolbarDialog(Context context) {
        showLogDialog(context);
    }

    /**
     * Formats a trip duration in seconds (FishingTripModel.getTotalTime) as hours, minutes and
     * seconds, e.g. 3725 gives "1:02:05". Negative durations count as 0.
     */
    public static String formatTimerDuration(long duration) {
        long totalSeconds = Math.max(0, duration);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Offers starting a trip only while none is running. Catches and moments logged during a
     * trip belong to it; without a trip each one asks for its fishing water when it is saved.
     */
    private static void showLogDialog(final Context context) {
        final boolean tripActive = ZenreTiaApplication.getApp().isFishingTripActive();

        final List<LogChoice> choices = new ArrayList<LogChoice>();
        List<CharSequence> titles = new ArrayList<CharSequence>();
        if (!tripActive) {
            choices.add(LogChoice.Trip);
            titles.add(context.getString(R.string.zenretia_fishingtrip));
        }
        choices.add(LogChoice.Catch);
        titles.add(context.getString(R.string.zenretia_add_catch));
        choices.add(LogChoice.Moment);
        titles.add(context.getString(R.string.zenretia_add_moment));

        new AlertDialog.Builder(context)
                .setTitle(R.string.zenretia_log)
                .setItems(titles.toArray(new CharSequence[titles.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        switch (choices.get(which)) {
                            case Trip:
                                // Pick a water near the user, then its privacy; the trip starts there.
                                intent = FishingWaterActivity.fishingWaterIntent(context);
                                break;
                            case Catch:
                                intent = AddCatchActivity.addCatchIntent(context);
                                break;
                            case Moment:
                                intent = new Intent(context, AddMomentActivity.class);
                                intent.putExtra(AddMomentActivity.INTENT_ASK_FOR_FISHINGWATER, !tripActive);
                                break;
                        }
                        dialog.dismiss();
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.zenretia_cancel, null)
                .create()
                .show();
    }
}
