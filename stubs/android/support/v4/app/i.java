// Stand-in for the support library's activity base (shrunk name "i"): an Activity whose f() hands
// back its platform FragmentManager.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class i extends Activity {
    public FragmentManager f() {
        return getFragmentManager();
    }
}
