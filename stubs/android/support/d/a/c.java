// Stand-in for the support library's fragment pager adapter (shrunk name "c"): a(int) makes a
// page's fragment, b() counts the pages, c(int) titles them; a(ViewGroup, int) finds or adds the
// page's fragment in the pager's container.
package android.support.d.a;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class c {
    private final FragmentManager fragmentManager;

    public c(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment a(int position);

    public abstract int b();

    public abstract CharSequence c(int position);

    /** Data changed: pages are looked up by position each time, so nothing is cached here. */
    public void c() {
    }

    /**
     * Adds a missing page and commits at once; the support library's FragmentPagerAdapter queues
     * the add and only commits it in finishUpdate.
     */
    public Object a(ViewGroup container, int position) {
        Fragment page = fragmentManager.findFragmentByTag(tag(container, position));
        if (page == null) {
            page = a(position);
            fragmentManager.beginTransaction().add(container.getId(), page, tag(container, position))
                    .commitNowAllowingStateLoss();
        }
        return page;
    }

    /** Shows the page at position and hides the other pages that exist. */
    public void show(ViewGroup container, int position) {
        Fragment page = (Fragment) a(container, position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < b(); i++) {
            Fragment other = fragmentManager.findFragmentByTag(tag(container, i));
            if (other != null && other != page) {
                transaction.hide(other);
            }
        }
        transaction.show(page).commitNowAllowingStateLoss();
    }

    private static String tag(ViewGroup container, int position) {
        return "pager:" + container.getId() + ":" + position;
    }
}
