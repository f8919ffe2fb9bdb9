/*
 * Hosts the app's main tabbed screen. onCreate stores the screen size and the app name in statics
 * and calls fetchRemoteConfig, whose completion callback copies four remoteConfig keys into static
 * config fields. It then applies the theme, inflates the layout and wires a ViewPager to a
 * TabPagerAdapter and a tab indicator. A page-change listener refreshes the Home, Lookbook or
 * Calendar fragment for the chosen page, toggles AppSettings.calendarVisible and passes a page
 * label to the tracker from Application.getTracker(). The options menu opens the suitcase, notes,
 * restore, web view, mail, share and browser screens, or asks for confirmation before starting a
 * data export.
 */
package com.sysavio.stylicious.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.i;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ShareActionProvider;

import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.R;
import com.sysavio.stylicious.adapters.TabPagerAdapter;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.fragments.CalendarFragment;
import com.sysavio.stylicious.fragments.HomeFragment;
import com.sysavio.stylicious.fragments.LookbookFragment;
import com.sysavio.stylicious.constants.AppConstants;
import com.sysavio.stylicious.constants.DisplayInfo;
import com.sysavio.stylicious.utils.DeviceUtils;
import com.sysavio.stylicious.utils.ExportDataTask;
import com.sysavio.stylicious.network.config.OurPicksConfig;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.h;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.remoteconfig.c;
import com.viewpagerindicator.TabPageIndicator;

public class MainScreenActivity extends i {

    TabPagerAdapter tabAdapter;
    ActionBar actionBar;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager pager;
    private ShareActionProvider shareProvider;
    Menu menu;
    /**
     * Read from the launching intent's "param1" extra, where zero means none. A nonzero value
     * opens page 2 and is passed to the adapter, and the listener resets it to 0 the first time a
     * page other than 3 is selected.
     */
    long startParam = 0;
    private boolean initialized;

    private FirebaseAnalytics analytics;
    private com.google.firebase.remoteconfig.a remoteConfig;

    /**
     * Set by selectTab and consumed by the listener's three-argument callback at position 4. That
     * callback scrolls the calendar to pendingScrollValue once and clears the flag; while the flag
     * is clear, it scrolls to 0 instead.
     */
    private boolean pendingScroll;
    private int pendingScrollValue;

    /**
     * Holds the lowercased app_name string. Because it is static, it keeps the value written by
     * the most recent onCreate.
     */
    public static String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.MainScreenActivity");
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        DisplayInfo.smallerScreenDimension = getSmallerScreenDimension();
        appName = getResources().getString(R.string.app_name).toLowerCase();

        remoteConfig = com.google.firebase.remoteconfig.a.a();
        c firebaseRemoteConfigSettings = new c.a().a();
        remoteConfig.a(firebaseRemoteConfigSettings);
        remoteConfig.a(R.xml.remote_config_defaults);
        // The static config fields are assigned only inside the callback registered there, not
        // during this call.
        fetchRemoteConfig();

        // setTheme must run before setContentView, so that the inflated layout uses Theme_Fabu.
        setTheme(R.style.Theme_Fabu);
        setContentView(R.layout.activity_main_screen);
        setupViewPager();
    }

    private void setupViewPager() {

        // getExtras() is null when the launching intent carries no extras, and startParam then
        // stays 0.
        if (getIntent().getExtras() != null) {
            startParam = getIntent().getExtras().getLong("param1", 0);
        }
        // getActionBar() is used without a null check, so the theme applied in onCreate must
        // provide an action bar.
        setupActionBar();

        // Create the adapter that will return a fragment for each of the primary sections
        tabAdapter = new TabPagerAdapter(this, f(), startParam);


        // Set up the ViewPager with the sections adapter.
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(tabAdapter);
        // Keeps up to four pages on each side of the current one attached instead of destroyed.
        pager.setOffscreenPageLimit(4);
        TabPageIndicator tabIndicator = (TabPageIndicator) findViewById(R.id.tab_pager_indicator_main_view);
        tabIndicator.setViewPager(pager);
        // A nonzero start parameter opens page 2 instead of the pager's first page.
        if (startParam != 0) {
            pager.setCurrentItem(2);
        }

        tabIndicator.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void b(int state) {

            }

            @Override
            public void a(int position, float offset, int pixels) {
                // Only position 4 is handled here. The fragment at that position is cast to
                // CalendarFragment, so the adapter must keep the calendar at that index.
                if (position == 4) {
                    CalendarFragment calendarFragment = (CalendarFragment) tabAdapter.a(pager, position);
                    if (pendingScroll) {
                        calendarFragment.scrollToPosition(pendingScrollValue);
                        pendingScroll = false;
                    } else {
                        calendarFragment.scrollToPosition(0);
                    }
                }
            }

            @Override
            public void a(int position) {

                h tracker = ((Application) MainScreenActivity.this.getApplication()).getTracker();

                // For example, after a launch with param1 = 5, the first selection of page 1, 2 or
                // 4 sets startParam to 0 and calls tabAdapter.c(). Selecting page 3 leaves it at
                // 5.
                if (position != 3 && startParam != 0) {
                    startParam = 0;
                    tabAdapter.c();
                }
                // Each position is tied to a fragment type by a cast: 1 is HomeFragment, 3 is
                // LookbookFragment and 4 is CalendarFragment, so reordering the adapter's pages
                // would throw ClassCastException here. calendarVisible changes only on 1 (false)
                // and 4 (true), and keeps its old value on 2 and 3.
                if (position == 1) {
                    AppSettings.calendarVisible = false;
                    ((HomeFragment) tabAdapter.a(pager, position)).refresh();
                    tracker.a("Home");

                } else if (position == 4) {
                    AppSettings.calendarVisible = true;
                    ((CalendarFragment) tabAdapter.a(pager, position)).refresh();
                    tracker.a("Calendar");

                } else if (position == 2) {
                    tracker.a("My Closet");
                } else if (position == 3) {
                    ((LookbookFragment) tabAdapter.a(pager, position)).refresh();
                    tracker.a("Lookbook");
                }
                // Runs for every position, including positions that match no branch above.
                tracker.a(new e.a().a());
            }
        });

        // Device and display values are cached in statics here, so they reflect the configuration
        // at the time this activity was set up.
        AppSettings.isTablet = DeviceUtils.isTablet(this);
        AppSettings.isLandscape = DeviceUtils.isLandscape(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The same height metric is written to both AppConstants and DisplayInfo.
        AppConstants.screenHeight = metrics.heightPixels;
        DisplayInfo.screenHeight = metrics.heightPixels;
        DisplayInfo.screenWidth = metrics.widthPixels;
        DisplayInfo.screenDensity = metrics.densityDpi;

        initialized = true;
    }

    /**
     * Turning off the title and home display leaves only the custom action_bar_main view in the
     * action bar.
     */
    void setupActionBar() {
        actionBar = getActionBar();
        View view = View.inflate(this, R.layout.action_bar_main, null);
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    /**
     * Switches the pager first, then stores the scroll request. For example, selectTab(4, true, 7)
     * makes the calendar scroll to 7 when the listener's three-argument callback next runs at
     * position 4; later runs scroll to 0.
     */
    public void selectTab(int position, boolean pendingScroll, int pendingScrollValue) {
        pager.setCurrentItem(position);
        this.pendingScroll = pendingScroll;
        this.pendingScrollValue = pendingScrollValue;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps a reference to the menu, and returning true lets the menu be shown.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main_screen, menu);
        return true;
    }

    /**
     * Casts the share item's action provider, so main_screen must declare btnShareStylicious with
     * a ShareActionProvider. This runs before the menu is shown, so shareProvider is set before
     * the share case below uses it.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Locate MenuItem with ShareProvider
        MenuItem item = menu.findItem(R.id.btnShareStylicious);
        // Fetch and store ShareActionProvider
        shareProvider = (ShareActionProvider) item.getActionProvider();
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The settings item is consumed without any action.
            case R.id.action_settings:
                return true;
            case R.id.btnTravel:
                h tracker = ((Application) getApplicationContext()).getTracker();
                tracker.a(new e.b()
                        .a("Stylicious Main")
                        .b("Stylicious Suitcase click")
                        .a());
                // The travel, notes and restore screens all use request code 0.
                startActivityForResult(new Intent(this, SuitcaseActivity.class), 0);
                return true;
            case R.id.btnContactUs:
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, AppConstants.supportEmail);
                emailIntent.setType("text/plain");
                startActivity(emailIntent);
                return true;
            case R.id.btnHelp:
                openUrl("www.app.example/android-help");
                return true;
            case R.id.btnRateUs:
                startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.sysavio.stylicious")));
                return true;
            case R.id.btnShareStylicious:
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                String shareTitle = getResources().getString(R.string.more_email_share_title);
                String shareBody = getResources().getString(R.string.more_email_share_body);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                shareIntent.setType("text/plain");
                // The intent is only handed to the share provider here and is not started
                // directly.
                shareProvider.setShareIntent(shareIntent);
                return true;
            case R.id.btnFacebook:
                openUrl("http://www.facebook.com/exampleapp");
                return true;
            case R.id.btnTwitter:
                openUrl("http://www.twitter.com/exampleapp");
                return true;
            case R.id.btnNotes:
                Intent notesIntent = new Intent(getBaseContext(), NotesActivity.class);
                // NotesActivity reads both extras in onCreate with no fallback when they are
                // absent.
                notesIntent.putExtra("fileName", "notes.txt");
                notesIntent.putExtra("title", getResources().getString(R.string.fashionNotes));

                startActivityForResult(notesIntent, 0);
                return true;
            case R.id.btnBackup:
                showExportDialog();
                return true;
            case R.id.btnRestore:
                openRestore();
                return true;
            case R.id.btnTermsAndCondition:
                String url = "http://www.app.example/tac";
                // Same scheme check as openUrl, but the result opens in WebViewActivity instead of
                // an external viewer.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                Intent webViewIntent = new Intent(this, WebViewActivity.class);
                webViewIntent.putExtra("extra_webview_url", url);
                webViewIntent.putExtra("extra_webview_title", getResources().getString(R.string.more_terms));
                startActivity(webViewIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void showExportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.exportData);
        builder.setIcon(R.drawable.ic_menu_export);
        // setCancelable(false) stops the back key and outside taps from closing the dialog, so it
        // ends only through Export or Cancel.
        builder.setMessage(R.string.exportDataMsg)
                .setCancelable(false)
                .setPositiveButton(R.string.export, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The export task is built with this activity and started on a tap of
                        // Export.
                        new ExportDataTask(MainScreenActivity.this).execute();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    private void openRestore() {
        Intent restoreIntent = new Intent(getBaseContext(), RestoreActivity.class);

        startActivityForResult(restoreIntent, 0);
    }

    /**
     * Returns the shorter side of the display size. For 1080x1920 in portrait or 1920x1080 in
     * landscape it returns 1080, so the result does not depend on orientation.
     */
    private int getSmallerScreenDimension() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        return (width < height) ? width : height;
    }


    /**
     * Fetch config data from remote server
     */
    private void fetchRemoteConfig() {
        // Expiration in seconds, passed to remoteConfig.a.
        long cacheExpiration = 3600; // 1 hour in seconds.
        remoteConfig.a(cacheExpiration)
                .a(this, new com.google.android.gms.tasks.c<Void>() {
                    @Override
                    public void a(com.google.android.gms.tasks.f<Void> task) {
                        // remoteConfig.b() runs only when task.b() is true. The four static fields
                        // below are assigned in either case, from whatever remoteConfig returns at
                        // that point.
                        if (task.b()) {
                            remoteConfig.b();
                        }
                        OurPicksConfig.ourPicks = remoteConfig.b("ourPicks");
                        HolidayShopping.himProductIds = remoteConfig.b("giftsHim");
                        HolidayShopping.herProductIds = remoteConfig.b("giftsHer");
                        AppConstants.holidayConfig = remoteConfig.c("holiday");
                    }
                });

    }

    @Override
    protected void onResume() {
        // The timing hooks run before the super calls, and each passes this activity's fully
        // qualified class name.
        AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.MainScreenActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.MainScreenActivity");
        super.onStart();
    }
}
