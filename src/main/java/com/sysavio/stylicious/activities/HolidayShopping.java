/*
 * Shows two swipeable pages of gift product lists, one per action bar tab, each page a
 * ProductListFragment built with its own search URL. The static herProductIds and himProductIds,
 * comma-separated id strings, are read when GiftPagerAdapter is built in onCreate, so they must be
 * set before this activity starts. Tabs and pages follow each other both ways: a page change
 * selects its tab, and selecting a tab moves the pager.
 */
package com.sysavio.stylicious.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.d.a.c;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.ui.ProductListFragment;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;
import java.util.Arrays;

public class HolidayShopping extends Activity implements
		ActionBar.TabListener {

	private GiftPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	/**
	 * Comma-separated product ids such as "12,34"; null or empty gives a query with no product
	 * parameters.
	 */
	public static String herProductIds = null, himProductIds = null;

	/**
	 * Stays 0 and is passed to the adapter as its timestamp.
	 */
	long loadTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.HolidayShopping");super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holiday_shopping);

		pagerAdapter = new GiftPagerAdapter(this, getFragmentManager(),
				loadTime);
		viewPager = (ViewPager) findViewById(R.id.container);
		viewPager.setAdapter(pagerAdapter);
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Holiday Shopping");
		// A page change selects the tab with the same index; together with onTabSelected this
		// keeps pager and tabs in step.
		viewPager.setOnPageChangeListener(new ViewPager.j() {
			@Override
			public void a(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
		// One tab per page, titled from titleResIds in the order him, then her.
		for (int i = 0; i < pagerAdapter.b(); i++) {
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.c(i))
					.setTabListener(this));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up returns to MainScreenActivity; FLAG_ACTIVITY_CLEAR_TOP removes any activities
			// above it when it is already in the task.
			Intent mainIntent = new Intent(this, MainScreenActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	public class GiftPagerAdapter extends c {
		private long timestamp = 0;
		private Context context;
		private FragmentManager fragmentManager;
		/**
		 * titleResIds and queryUrls are parallel by position: 0 is the gifts-for-him page, 1 the
		 * gifts-for-her page.
		 */
		private int[] titleResIds = { R.string.giftsHim, R.string.giftsHer };

		/**
		 * This initializer runs while the adapter is constructed, so it reads the static id
		 * strings as they are at that moment in onCreate.
		 */
		private final String[] queryUrls = {
				"action/apiSearch?format=json2"
						+ buildProductQuery(himProductIds),
				"action/apiSearch?format=json2"
						+ buildProductQuery(herProductIds) };

		public GiftPagerAdapter(Context context, FragmentManager fm,
				long timeStamp) {
			super(fm);
			this.timestamp = timeStamp;
			this.context = context;
			this.fragmentManager = fm;
		}

		@Override
		public Fragment a(int position) {
			// Builds a new fragment for the page at position, using the title and query URL at the
			// same index.
			return ProductListFragment.newInstance(context.getResources()
					.getString(titleResIds[position]), queryUrls[position]);
		}

		@Override
		public int b() {
			return titleResIds.length;
		}

		@Override
		public CharSequence c(int position) {
			return context.getResources().getString(titleResIds[position]);
		}

	}

	/**
	 * Splits on commas and appends one "&prodid=" per piece: "12,34" gives "&prodid=12&prodid=34",
	 * while null or "" gives "". Pieces are not trimmed, so "12, 34" keeps the space in the second
	 * id.
	 */
	private String buildProductQuery(String queryStr) {
		String query = "";
		ArrayList<String> params = new ArrayList<String>();
		if (queryStr != null && !queryStr.isEmpty())
			params = new ArrayList<String>(Arrays.asList(queryStr.split(",")));
		for (String s : params)
			query += "&prodid=" + s;
		return query;
	}

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.HolidayShopping");super.onResume();
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.HolidayShopping");super.onStart();
	}
}
