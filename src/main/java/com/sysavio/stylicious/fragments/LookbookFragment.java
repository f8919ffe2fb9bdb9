/*
 * Shows, in a grid, the closet items whose style matches the spinner's choice, and opens the item
 * form when one is tapped. onCreateView inflates the layout, fills the spinner from the styles
 * array and wires both listeners. refresh rebuilds the grid's adapter from
 * AppSettings.closetItems() on every spinner selection and on every onResume. The tapped item
 * reaches ItemInfo through the static ItemInfo.pendingItem, which is set before that activity
 * starts.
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
import android.widget.GridView;
import android.widget.Spinner;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.activities.ItemInfo;
import com.sysavio.stylicious.calendar.CalendarGalleryAdapter;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;

import java.util.ArrayList;

/** The closet's items of the style chosen with the spinner; a tap edits the item. */
public class LookbookFragment extends Fragment {
    private Spinner styleSpinner;
    private GridView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lookbook, container, false);
        styleSpinner = (Spinner) view.findViewById(R.id.lookbookStyle);
        styleSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.styles,
                android.R.layout.simple_spinner_dropdown_item));
        styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // A new style choice rebuilds the grid at once; nothing else is kept between
                // choices.
                refresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        grid = (GridView) view.findViewById(R.id.lookbookGrid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The grid's item at the tapped position is the ClosetItem itself, so it is handed
                // over as is; it has to be set before startActivity so the new screen can find it.
                ItemInfo.pendingItem = (ClosetItem) parent.getItemAtPosition(position);
                startActivity(new Intent(getActivity(), ItemInfo.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so changes made in ItemInfo show up in the grid.
        refresh();
    }

    public void refresh() {
        // refresh is public and can be called before onCreateView has made the views; without this
        // guard styleSpinner and grid would be null below.
        if (grid == null) {
            return;
        }
        ArrayList<ClosetItem> items = new ArrayList<ClosetItem>();
        for (ClosetItem item : AppSettings.closetItems()) {
            // Spinner positions start at 0 and styles at 1, so position 0 picks items with style 1
            // and position 2 picks those with style 3.
            if (item.style == styleSpinner.getSelectedItemPosition() + 1) {
                items.add(item);
            }
        }
        // A new adapter replaces the old one on each refresh.
        grid.setAdapter(new CalendarGalleryAdapter(getActivity(), items, items.size()));
    }
}
