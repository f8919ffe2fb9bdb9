/*
 * Builds one checklist row per closet item from its kind, category and tags, restores the ticks
 * from a private preference set of item ids, and rewrites that whole set on every tap.
 */
package com.sysavio.stylicious.activities;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The closet's items as a checklist to pack; the ticks are kept across visits. */
public class SuitcaseActivity extends ListActivity {
    private static final int[] CATEGORIES = { R.array.categoryTops, R.array.categoryBottoms,
            R.array.categoryShoes, R.array.categoryAccessories };
    /**
     * Taken when the activity object is built; row positions index this list, so the list and the
     * adapter rows must stay in the same order.
     */
    private final ArrayList<ClosetItem> items = AppSettings.closetItems();
    private SharedPreferences packed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packed = getSharedPreferences("suitcase", MODE_PRIVATE);
        Resources res = getResources();
        ArrayList<String> rows = new ArrayList<String>();
        for (ClosetItem item : items) {
            // Example: kind 1, category 2 and tags "red" give the first kinds name, a comma, the
            // second Tops name, then ": red". Kinds above 4 have no category array, so their
            // category part is empty.
            rows.add(name(res, R.array.kinds, item.kind) + ", "
                    + (item.kind <= CATEGORIES.length ? name(res, CATEGORIES[item.kind - 1], item.category) : "")
                    + (item.tags == null || item.tags.isEmpty() ? "" : ": " + item.tags));
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Set<String> ticks = packed.getStringSet("packed", new HashSet<String>());
        for (int i = 0; i < items.size(); i++) {
            getListView().setItemChecked(i, ticks.contains(String.valueOf(items.get(i).id)));
        }
    }

    private static String name(Resources res, int array, int code) {
        String[] names = res.getStringArray(array);
        // Codes are 1-based; 0 or a code past the array's end gives an empty name rather than an
        // exception.
        return code >= 1 && code <= names.length ? names[code - 1] : "";
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The set is rebuilt from every checked row instead of toggling one id, so it always
        // matches the list exactly, and ids of items no longer listed drop out.
        Set<String> ticks = new HashSet<String>();
        for (int i = 0; i < items.size(); i++) {
            if (list.isItemChecked(i)) {
                ticks.add(String.valueOf(items.get(i).id));
            }
        }
        packed.edit().putStringSet("packed", ticks).apply();
    }
}
