/*
 * Checks the main screen's start-up, its page switching with the calendar, and its day mode, in
 * which tapping a closet item records it as worn on a given day instead of opening it. Every test
 * starts a fresh MainScreenActivity and reads the results from static fields, the log, views and
 * the stored item.
 */
package com.sysavio.stylicious;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.sysavio.stylicious.activities.HolidayShopping;
import com.sysavio.stylicious.activities.ItemInfo;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.constants.AppConstants;
import com.sysavio.stylicious.constants.DisplayInfo;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;
import com.sysavio.stylicious.network.config.OurPicksConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

public class MainScreenTest extends AppTest {

    @Test
    public void startShowsFivePagesAndTheRemoteConfig() {
        MainScreenActivity main = main();
        // Five tab views, one for each page.
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.tab_pager_indicator_main_view)).getChildCount());
        // The remote config's values are already in their static fields once the activity has
        // started.
        assertEquals("p101,p102,p103", OurPicksConfig.ourPicks);
        assertEquals("h201,h202", HolidayShopping.himProductIds);
        assertEquals("s301,s302", HolidayShopping.herProductIds);
        assertTrue(AppConstants.holidayConfig);
        // Screen sizes have been measured during start-up.
        assertTrue(DisplayInfo.smallerScreenDimension > 0 && AppConstants.screenHeight > 0);
    }

    @Test
    public void choosingAPageRefreshesItAndSetsCalendarVisible() throws Exception {
        MainScreenActivity main = main();
        // Tab 4 is the calendar page.
        tab(main, 4);
        assertTrue(AppSettings.calendarVisible);
        // Switching to a page logs a screen view under the Analytics tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("screen=Calendar")));
        ListView days = (ListView) main.findViewById(R.id.calendarDays);
        assertEquals(31, days.getCount());
        assertTrue(days.isShown());
        tab(main, 1);
        // Leaving the calendar clears the flag and hides the calendar's list.
        assertFalse(AppSettings.calendarVisible);
        assertFalse(days.isShown());
    }

    @Test
    public void dayModeRecordsTheDayUntilAnotherPage() throws Exception {
        ClosetItem item = item(1, 1, "");
        // A time two days back, at 86400000 ms to a day.
        Date day = new Date(System.currentTimeMillis() - 2 * 86400000L);
        MainScreenActivity main = start(MainScreenActivity.class,
                new Intent().putExtra("param1", day.getTime()));
        // Day mode opens on page 2, My Closet.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        GridView grid = (GridView) main.findViewById(R.id.closetGrid);
        grid.performItemClick(null, 0, 0);
        // Clearing the field before the reload proves the stamp came from the database.
        item.date = null;
        item.reload();
        assertEquals(AppSettings.STAMP.format(day), item.date);
        // In day mode a tap starts no activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Going to another page and back ends day mode.
        tab(main, 4);
        tab(main, 2);
        grid.performItemClick(null, 0, 0);
        // Now the tap hands the item to ItemInfo as usual.
        assertEquals(item, ItemInfo.pendingItem);
    }
}
