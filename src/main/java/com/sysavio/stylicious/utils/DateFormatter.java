/*
 * Turns a date into display text, naming today and yesterday when relative is true and otherwise
 * using the locale's medium date format.
 */
package com.sysavio.stylicious.utils;

import android.content.res.Resources;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.data.AppSettings;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {

    /** The day as text; when relative, today and yesterday are given by name. */
    public static String format(Resources resources, Date date, boolean relative) {
        String stamp = AppSettings.STAMP.format(date);
        Calendar day = Calendar.getInstance();
        // Two dates count as the same day when AppSettings.STAMP formats them to the same text, so
        // the time of day plays no part.
        if (relative && stamp.equals(AppSettings.STAMP.format(day.getTime()))) {
            return resources.getString(R.string.today);
        }
        // Calendar.add rolls across month and year ends, so on 1 March this compares against the
        // last day of February.
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (relative && stamp.equals(AppSettings.STAMP.format(day.getTime()))) {
            return resources.getString(R.string.yesterday);
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }
}
