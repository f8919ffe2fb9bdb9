// Stand-in for Google Analytics' tracker (shrunk name "h"): a(screenName) sets the screen that
// later hits belong to, a(hit) sends a hit, here to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class h {
    private String screenName;

    public void a(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only writes to the log; the real tracker sends hits to Analytics.
     */
    public void a(Map<String, String> hit) {
        Log.i("Analytics", "screen=" + screenName + " " + hit);
    }
}
