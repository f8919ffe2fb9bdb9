/*
 * Answers two questions about the current screen from the resources' Configuration: its size class
 * and its orientation.
 */
package com.sysavio.stylicious.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    public static boolean isTablet(Context context) {
        // The size bits are masked out of screenLayout, and both large and the bigger xlarge class
        // count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
