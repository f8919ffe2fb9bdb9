/*
 * Lists the last 31 days with a count of items worn on each. refresh fills the days array and the
 * list together, and both click handlers read days by row position, so rows and array entries must
 * stay in step. A tap fills the gallery below with that day's closet items; a long press starts
 * the main screen with the day's time in milliseconds as "param1".
 */
package com.sysavio.stylicious.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.calendar.CalendarGalleryAdapter;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;
import com.sysavio.stylicious.ui.DateListAdapter;
import com.sysavio.stylicious.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The last 31 days, today first, with how many items were worn on each. A tap shows the day's
 * items; a long press opens the main screen in day mode for that day.
 */
public class CalendarFragment extends Fragment {
    static final int DAYS = 31;
    private ListView dayList;
    private Gallery dayItems;
    /**
     * Index 0 is the current moment and index i is i days earlier; only refresh() fills it.
     */
    private final Date[] days = new Date[DAYS];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar, container, false);
        dayList = (ListView) view.findViewById(R.id.calendarDays);
        dayItems = (Gallery) view.findViewById(R.id.calendarItems);
        dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ArrayList<ClosetItem> items = new ArrayList<ClosetItem>();
                AppSettings.fillItemsForDate(days[position], items);
                // The cap equals the list size, so every item of the day is shown.
                dayItems.setAdapter(new CalendarGalleryAdapter(getActivity(), items, items.size()));
            }
        });
        dayList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), MainScreenActivity.class);
                intent.putExtra("param1", days[position].getTime());
                startActivity(intent);
                // Returning true consumes the press, so no tap follows it.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        // Before the view exists there is nothing to fill.
        if (dayList == null) {
            return;
        }
        // Starts at the current time; the time of day carries over to every entry, but the stamps
        // used for matching ignore it.
        Calendar day = Calendar.getInstance();
        String[] labels = new String[DAYS];
        String[] displayDates = new String[DAYS];
        for (int i = 0; i < DAYS; i++) {
            days[i] = day.getTime();
            ArrayList<ClosetItem> items = new ArrayList<ClosetItem>();
            AppSettings.fillItemsForDate(days[i], items);
            labels[i] = AppSettings.STAMP.format(days[i]);
            // The row shows the formatted day followed by the count in brackets, such as "(3)" for
            // three items.
            displayDates[i] = DateFormatter.format(getResources(), days[i], true) + " (" + items.size() + ")";
            // Calendar rolls the month and year over when stepping back past the first of a month.
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        dayList.setAdapter(new DateListAdapter(getActivity(), labels, displayDates));
    }

    public void scrollToPosition(int position) {
        if (dayList != null) {
            dayList.setSelection(position);
        }
    }
}
