/*
 * At process start, fills the shared folder paths and then opens the database and loads the item
 * lists; the order matters because opening reads the database path that the first step sets.
 */
package com.sysavio.stylicious;

import com.sysavio.stylicious.constants.AppConstants;
import com.sysavio.stylicious.data.AppSettings;
import com.google.android.gms.analytics.h;

/**
 * Sets up the data folders and loads the closet and wishbag lists from the database when the app
 * starts.
 */
public class Application extends android.app.Application {

    private final h tracker = new h();

    @Override
    public void onCreate() {
        super.onCreate();
        AppConstants.init(this);
        AppSettings.open();
    }

    /** The app's one analytics tracker. */
    public h getTracker() {
        return tracker;
    }
}
