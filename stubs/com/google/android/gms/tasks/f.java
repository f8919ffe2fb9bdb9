// Stand-in for Play services' task (shrunk name "f"): a task that has already ended; a(activity,
// listener) hands it to the listener at once, b() tells whether it succeeded.
package com.google.android.gms.tasks;

import android.app.Activity;

public class f<T> {
    private final boolean successful;

    public f(boolean successful) {
        this.successful = successful;
    }

    /**
     * Calls the listener synchronously; Play services posts it to the main thread.
     */
    public f<T> a(Activity activity, c<T> listener) {
        listener.a(this);
        return this;
    }

    public boolean b() {
        return successful;
    }
}
