/*
 * Shows the closet items worn today in a gallery, with a placeholder view when there are none, and
 * a holiday shopping button whose visibility follows a shared flag; both are refreshed on every
 * resume.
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

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.activities.HolidayShopping;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.calendar.CalendarGalleryAdapter;
import com.sysavio.stylicious.constants.AppConstants;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;

import java.util.ArrayList;
import java.util.Date;

/** Today's outfit and the holiday shopping button. */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home, container, false);
        Gallery outfit = (Gallery) view.findViewById(R.id.todayOutfit);
        outfit.setEmptyView(view.findViewById(R.id.nothingToday));
        // A tap on any item goes to the same tab, whatever its position.
        outfit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Today is the calendar's first row.
                ((MainScreenActivity) getActivity()).selectTab(4, true, 0);
            }
        });
        view.findViewById(R.id.holidayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HolidayShopping.class));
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
        View view = getView();
        // getView() is null before the view exists or after it is destroyed; refresh then does
        // nothing.
        if (view == null) {
            return;
        }
        // Today's items are read fresh each time; at most 100 of them are shown, and only the day
        // of the current moment is used for matching.
        ArrayList<ClosetItem> items = new ArrayList<ClosetItem>();
        AppSettings.fillItemsForDate(new Date(), items);
        ((Gallery) view.findViewById(R.id.todayOutfit)).setAdapter(new CalendarGalleryAdapter(getActivity(), items, 100));
        // The flag is read on each refresh, so a change to it shows after the next resume.
        view.findViewById(R.id.holidayButton).setVisibility(AppConstants.holidayConfig ? View.VISIBLE : View.GONE);
    }
}
