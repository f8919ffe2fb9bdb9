/*
 * A one-line-per-row list adapter whose rows show the displayDates strings in their given order.
 */
package com.sysavio.stylicious.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

/** Rows of days: each shows its displayDates text; labels are the callers' keys for the rows. */
public class DateListAdapter extends ArrayAdapter<String> {

    public DateListAdapter(Context context, String[] labels, String[] displayDates) {
        super(context, android.R.layout.simple_list_item_1, displayDates);
    }
}
