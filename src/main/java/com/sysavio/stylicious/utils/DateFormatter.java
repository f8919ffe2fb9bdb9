package com.sysavio.stylicious.utils;

import android.content.res.Resources;
import android.text.format.DateUtils;

import com.sysavio.stylicious.R;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatter {

    /** The day as text; when relative, today and yesterday are given by name. */
    public static String format(Resources resources, Date date, boolean relative) {
        if (relative && DateUtils.isToday(date.getTime())) {
            return resources.getString(R.string.today);
        }
        if (relative && DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
            return resources.getString(R.string.yesterday);
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }
}
