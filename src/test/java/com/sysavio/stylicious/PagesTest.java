/*
 * Drives the main screen's pages under Robolectric through helpers from AppTest: it creates closet
 * items, opens MainScreenActivity, switches pager tabs and checks what the home gallery, calendar
 * list and lookbook grid show and where taps lead. Page changes report their scroll and list
 * selections settle on the main looper, so the tests idle the looper before reading a position
 * that a tap or tab change moved.
 */
package com.sysavio.stylicious;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysavio.stylicious.activities.HolidayShopping;
import com.sysavio.stylicious.activities.ItemInfo;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;

import org.junit.Test;

import java.util.Date;

public class PagesTest extends AppTest {
    /**
     * Today in the same STAMP format as the item date strings, so an item given TODAY belongs to
     * the current day while one given "20200101" does not.
     */
    static final String TODAY = AppSettings.STAMP.format(new Date());

    @Test
    public void homeShowsTodaysOutfitWhoseTapOpensTheCalendarOnToday() throws Exception {
        item(1, 1, TODAY);
        item(1, 1, "20200101");
        MainScreenActivity main = main();
        tab(main, 1);
        Gallery outfit = (Gallery) main.findViewById(R.id.todayOutfit);
        // Of the two items only the one dated TODAY is shown.
        assertEquals(1, outfit.getCount());
        outfit.performItemClick(null, 0, 0);
        // The pager reports its scroll in a posted runnable, so the looper must run before the
        // calendar's selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Page 4 is the calendar, and row 0 is today, as the calendar test shows with its "today
        // (1)" row.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(0, ((ListView) main.findViewById(R.id.calendarDays)).getSelectedItemPosition());
        // Back on the home tab, the holiday button has to lead to HolidayShopping.
        tab(main, 1);
        main.findViewById(R.id.holidayButton).performClick();
        next(main, HolidayShopping.class);
    }

    @Test
    public void selectTabScrollsTheCalendarOnce() throws Exception {
        MainScreenActivity main = main();
        // Asks for the calendar page scrolled to row 20; the scroll only lands once the looper has
        // run.
        main.selectTab(4, true, 20);
        shadowOf(Looper.getMainLooper()).idle();
        ListView days = (ListView) main.findViewById(R.id.calendarDays);
        assertEquals(20, days.getSelectedItemPosition());
        // Leaving the calendar and coming back must not repeat the scroll to row 20, so the list
        // is found at row 0.
        tab(main, 1);
        tab(main, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, days.getSelectedItemPosition());
    }

    @Test
    public void calendarCountsTheDaysItemsAndALongPressStartsDayMode() throws Exception {
        item(1, 1, TODAY);
        MainScreenActivity main = main();
        tab(main, 4);
        ListView days = (ListView) main.findViewById(R.id.calendarDays);
        // Row 0 is the localized "today" text followed by the day's item count in brackets.
        assertEquals(main.getString(R.string.today) + " (1)", days.getItemAtPosition(0));
        days.performItemClick(null, 0, 0);
        assertEquals(1, ((Gallery) main.findViewById(R.id.calendarItems)).getCount());
        // A long press on row 1, the day before today, starts day mode: param1 holds that day in
        // milliseconds, so adding 86400000 ms (24 hours) gives back TODAY.
        days.getOnItemLongClickListener().onItemLongClick(days, null, 1, 0);
        Intent dayMode = shadowOf(main).getNextStartedActivity();
        assertEquals(TODAY, AppSettings.STAMP.format(new Date(dayMode.getLongExtra("param1", 0) + 86400000L)));
        // Started with that intent, the main screen opens on page 2 instead of the default page.
        MainScreenActivity second = start(MainScreenActivity.class, dayMode);
        assertEquals(2, ((ViewPager) second.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void lookbookShowsTheChosenStyleAndATapEdits() throws Exception {
        item(1, 1, "");
        ClosetItem work = item(3, 2, "");
        MainScreenActivity main = main();
        tab(main, 3);
        GridView grid = (GridView) main.findViewById(R.id.lookbookGrid);
        // Of the two items only one is in the grid for the spinner's first style; choosing style 1
        // shows the other, work.
        assertEquals(1, grid.getCount());
        ((Spinner) main.findViewById(R.id.lookbookStyle)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(work, grid.getItemAtPosition(0));
        grid.performItemClick(null, 0, 0);
        // A tap hands the chosen item to ItemInfo through its static pendingItem.
        assertEquals(work, ItemInfo.pendingItem);
    }
}
