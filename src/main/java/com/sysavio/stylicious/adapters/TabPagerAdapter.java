/*
 * Feeds the main screen's tab pager. The titles come from a string array and also fix the page
 * count, each page fragment is built fresh on request, and the closet page is remembered so that
 * clearing the start parameter can reach the live fragment.
 */
package com.sysavio.stylicious.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.d.a.c;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.fragments.CalendarFragment;
import com.sysavio.stylicious.fragments.ClosetFragment;
import com.sysavio.stylicious.fragments.HomeFragment;
import com.sysavio.stylicious.fragments.LookbookFragment;
import com.sysavio.stylicious.network.config.OurPicksConfig;
import com.sysavio.stylicious.ui.ProductListFragment;

/**
 * The main screen's pages: 0 Our Picks, 1 Home, 2 My Closet, 3 Lookbook, 4 Calendar. A nonzero
 * startParam (a day) opens My Closet in day mode.
 */
public class TabPagerAdapter extends c {
    private final String[] titles;
    private long startParam;
    private ClosetFragment closetFragment;

    public TabPagerAdapter(Context context, FragmentManager fm, long startParam) {
        super(fm);
        this.titles = context.getResources().getStringArray(R.array.tabTitles);
        this.startParam = startParam;
    }

    @Override
    public Fragment a(int position) {
        switch (position) {
            case 0:
                // The picks value becomes text, and each comma turns into another prodid
                // parameter: "12,34" gives ...prodid=12&prodid=34.
                return ProductListFragment.newInstance(titles[0],
                        "action/apiSearch?format=json2&prodid=" + String.valueOf(OurPicksConfig.ourPicks).replace(",", "&prodid="));
            case 1:
                return new HomeFragment();
            case 2:
                // Each call replaces the remembered fragment, so c() resets only the latest one.
                closetFragment = new ClosetFragment();
                closetFragment.day = startParam;
                return closetFragment;
            case 3:
                return new LookbookFragment();
            // Every position from 4 up gets a calendar page.
            default:
                return new CalendarFragment();
        }
    }

    @Override
    public int b() {
        return titles.length;
    }

    @Override
    public CharSequence c(int position) {
        // A position outside the titles array throws.
        return titles[position];
    }

    /** The start parameter was cleared: My Closet leaves the day mode. */
    @Override
    public void c() {
        // Cleared here as well, so a closet page built after this call also starts outside day
        // mode.
        startParam = 0;
        if (closetFragment != null) {
            closetFragment.day = 0;
        }
    }
}
