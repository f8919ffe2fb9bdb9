/*
 * Lists the dates recorded for the closet item in the static selectedItem and, when a date is
 * tapped, shows the items recorded on that date in a horizontal gallery. loadDateList fills the
 * dates through AppSettings.fillDates and formats each one twice, a locale date string kept as the
 * lookup key and a display string. The click handler parses the key back into a Date for
 * showHistoryForDate. selectedItem must be set before this activity starts, since onCreate reads
 * its date.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.ui.DateListAdapter;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;
import com.sysavio.stylicious.calendar.CalendarGalleryAdapter;
import com.sysavio.stylicious.utils.DateFormatter;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class ItemCalendarHistory extends Activity {

	public static ClosetItem selectedItem = null;
	/**
	 * Passed to CalendarGalleryAdapter as its item limit.
	 */
	int maxItems = 100;
	CalendarGalleryAdapter galleryAdapter = null;
	Date currentDate = new Date();

	/**
	 * Each tap builds a new list and adapter; when the date has no items, the selectItemHistory
	 * view shows in place of the gallery.
	 */
	private void showHistoryForDate(Date date) {
		ArrayList<ClosetItem> items = new ArrayList<ClosetItem>();
		AppSettings.fillItemsForDate(date, items);
		galleryAdapter = new CalendarGalleryAdapter(this, items, maxItems);
		final Gallery gallery = (Gallery) findViewById(R.id.historyItemsGallery);
		gallery.setEmptyView(findViewById(R.id.selectItemHistory));
		gallery.setAdapter(galleryAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.ItemCalendarHistory");super.onCreate(savedInstanceState);
		setContentView(R.layout.itemcalendarhistory);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.itemcalendar_actionbar,
				null);
		getActionBar().setCustomView(mCustomView);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.itemHistory));
		loadDateList(getBaseContext());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		// Every menu item reports as handled, so none reach the superclass.
		return true;
	}

	private void loadDateList(Context context) {
		ListView dateList = (ListView) findViewById(R.id.itemHistory);
		ArrayList<Date> dates = new ArrayList<Date>();
		AppSettings.fillDates(selectedItem.date, dates);
		// A date-only instance in the default locale, so a label parsed back yields midnight of
		// that day and drops any time of day in the stored date.
		final DateFormat formatDate = DateFormat.getDateInstance();
		final String[] labels = new String[dates.size()];
		final String[] displaydates = new String[dates.size()];
		int i = 0;
		for (Date d : dates) {
			labels[i] = formatDate.format(d);
			displaydates[i] = DateFormatter.format(getResources(), d, false);
			i++;
		}
		dateList.setAdapter(new DateListAdapter(context, labels, displaydates));
		dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Date date;
				try {
					// A label that fails to parse leaves the gallery unchanged.
					date = formatDate.parse(labels[index]);
				} catch (ParseException e) {
					return;
				}
				showHistoryForDate(date);
			}

		});
	}

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.ItemCalendarHistory");super.onResume();
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.ItemCalendarHistory");super.onStart();
	}
}
