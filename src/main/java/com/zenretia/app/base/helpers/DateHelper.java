/*
 * Formats the current time with fixed patterns and rewrites EXIF timestamps (`yyyy:MM:dd
 * HH:mm:ss`) into a separate date or time string. It also renders a count of seconds as whole
 * days, or as hours when there is less than one day, with localized unit words. All pattern work
 * goes through the static formatters declared at the top.
 */
package com.zenretia.app.base.helpers;

import android.content.Context;
import android.util.Log;

import com.zenretia.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Seconds;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class DateHelper {
    private static final String TAG = DateHelper.class.getSimpleName();

    /**
     * Every formatter uses `Locale.US`, so digits and patterns stay the same whatever the device
     * language; each still uses the default time zone.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static SimpleDateFormat dateAndTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static SimpleDateFormat dateAndTimeWithoutSecondsFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);

    private static SimpleDateFormat exifFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    public static String getCurrentDate() {
        return dateFormatter.format(new Date());
    }

    public static String getCurrentDateAndTime() {
        return dateAndTimeFormatter.format(new Date());
    }

    public static String getCurrentDateAndTimeWithoutSeconds() {
        return dateAndTimeWithoutSecondsFormatter.format(new Date());
    }

    public static String getCurrentTime() {
        return timeFormatter.format(new Date());
    }

    /**
     * Keeps only the date part in `yyyy-MM-dd` form. Text that does not match the EXIF pattern is
     * logged and returns null.
     */
    public static String parseExifDate(String exitDateTime) {
        String dateString = null;

        try {
            Date date = exifFormatter.parse(exitDateTime);
            dateString = dateFormatter.format(date);
        } catch (ParseException e) {
            Log.e(TAG, "Parse error");
        }

        return dateString;
    }

    /**
     * Keeps only the time in `HH:mm` form, so a time part of 13:45:10 becomes "13:45" and the
     * seconds are dropped; a parse error returns null.
     */
    public static String parseExifTime(String exitDateTime) {
        String timeString = null;

        try {
            Date date = exifFormatter.parse(exitDateTime);
            timeString = timeFormatter.format(date);
        } catch (ParseException e) {
            Log.e(TAG, "Parse error");
        }

        return timeString;
    }

    public static String formatTimePeriod(Context context, int seconds) {
        // The seconds are spread into days, hours, minutes and seconds using 24-hour days. For
        // example, 90000 seconds becomes 1 day and 1 hour, and only "1 day" is printed, because
        // the lower fields are not appended.
        Period period = new Period(Seconds.seconds(seconds)).normalizedStandard(PeriodType.dayTime());

        PeriodFormatterBuilder periodFormatterBuilder = new PeriodFormatterBuilder();

        // Days are shown when there is at least one. Otherwise the hours field is printed
        // alone.
        if (period.getDays() >= 1) {
            periodFormatterBuilder
                    .appendDays()
                    .appendSuffix(" " + context.getResources().getString(R.string.zenretia_day), " " + context.getResources().getString(R.string.zenretia_days));
        } else {
            periodFormatterBuilder
                    .appendHours()
                    .appendSuffix(" " + context.getResources().getString(R.string.zenretia_hour), " " + context.getResources().getString(R.string.zenretia_hours));
        }

        PeriodFormatter periodFormatter = periodFormatterBuilder.toFormatter();

        return periodFormatter.print(period);

    }
}
