/*
 * Shows a grid of one list from AppSettings, chosen by the wishbag switch and the kind spinner,
 * and rebuilds the grid whenever either changes or the fragment resumes. A tap either records a
 * wear day or opens the item's details, and the item is handed to the next screen through static
 * fields set just before starting it.
 */
package com.sysavio.stylicious.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.activities.BrowseGallery;
import com.sysavio.stylicious.activities.CameraActivity;
import com.sysavio.stylicious.activities.ItemCalendarHistory;
import com.sysavio.stylicious.activities.ItemInfo;
import com.sysavio.stylicious.calendar.CalendarGalleryAdapter;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;

import java.util.ArrayList;
import java.util.Date;

/**
 * My Closet: the closet's or the wishbag's items of one kind, and buttons for new items. With a
 * day set (day mode), a tap adds that day to the days the item was worn instead of editing it.
 */
public class ClosetFragment extends Fragment {
    /**
     * Milliseconds of the chosen day, or 0 for normal mode; TabPagerAdapter sets and clears it.
     */
    public long day;
    private Spinner kindSpinner;
    private GridView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.closet, container, false);
        Switch wishbagSwitch = (Switch) view.findViewById(R.id.wishbagSwitch);
        // Set before the listener is attached, so the initial state does not call refresh() while
        // kindSpinner and grid are still null.
        wishbagSwitch.setChecked(AppSettings.wishbagMode);
        wishbagSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The flag is shared, so other screens that read wishbagMode follow this switch.
                AppSettings.wishbagMode = checked;
                refresh();
            }
        });
        kindSpinner = (Spinner) view.findViewById(R.id.closetKind);
        kindSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.kinds,
                android.R.layout.simple_spinner_dropdown_item));
        kindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Spinner position 0 maps to kind code 1 in refresh().
                refresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        grid = (GridView) view.findViewById(R.id.closetGrid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ClosetItem item = (ClosetItem) parent.getItemAtPosition(position);
                if (day != 0) {
                    // The toast appears even when the day was already recorded, since addDate then
                    // leaves the item unchanged.
                    AppSettings.addDate(item, new Date(day));
                    Toast.makeText(getActivity(), R.string.dayAdded, Toast.LENGTH_SHORT).show();
                } else {
                    // The static field is set before startActivity, so it holds the item by the
                    // time the details screen starts.
                    ItemInfo.pendingItem = item;
                    startActivity(new Intent(getActivity(), ItemInfo.class));
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                ItemCalendarHistory.selectedItem = (ClosetItem) parent.getItemAtPosition(position);
                startActivity(new Intent(getActivity(), ItemCalendarHistory.class));
                // Returning true consumes the press, so the tap handler does not also run.
                return true;
            }
        });
        view.findViewById(R.id.cameraButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before every start; because the field is static, an item set earlier
                // would otherwise still be there.
                CameraActivity.editItem = null;
                startActivity(new Intent(getActivity(), CameraActivity.class));
            }
        });
        view.findViewById(R.id.galleryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowseGallery.editItem = null;
                startActivity(new Intent(getActivity(), BrowseGallery.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so changes made in the screens started above appear.
        refresh();
    }

    void refresh() {
        // The grid gets the AppSettings list itself, not a copy, and a cap equal to its size shows
        // all of it.
        ArrayList<ClosetItem> items = AppSettings.list(AppSettings.wishbagMode, kindSpinner.getSelectedItemPosition() + 1);
        grid.setAdapter(new CalendarGalleryAdapter(getActivity(), items, items.size()));
    }
}
