// Stand-in for the support library's permission helper (shrunk name "a"): asks the platform.
package android.support.d.a;

import android.app.Activity;

public class a {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
