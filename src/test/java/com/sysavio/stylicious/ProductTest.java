/*
 * Checks the product lists filled from the local ProductServer: each test starts it on a free
 * port, points AppConstants.productApiUrl at it and stops it afterwards. Pages of a ViewPager are
 * ListFragments fetched through the pager adapter, and each is awaited until it has set its list
 * adapter before rows are read. The tests cover the two holiday gift tabs, the first page of the
 * main screen with its product taps, and the text shown when the server cannot be reached.
 */
package com.sysavio.stylicious;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sysavio.stylicious.activities.HolidayShopping;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.constants.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import productapi.ProductServer;

public class ProductTest extends AppTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        server = ProductServer.start(0);
        AppConstants.productApiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // A delay of 0 ends open exchanges at once instead of waiting for them.
        server.stop(0);
    }

    static ListFragment page(android.app.Activity activity, int viewPager, int position) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(viewPager);
        // The adapter's a(pager, position) finds the page's fragment or adds it, so this also
        // works for a page not shown yet.
        ListFragment list = (ListFragment) pager.getAdapter().a(pager, position);
        // Rows can only be read once the fragment has set its list adapter.
        waitFor(() -> list.getListAdapter() != null);
        return list;
    }

    @Test
    public void holidayShoppingShowsTheGiftsForHimAndForHer() throws Exception {
        MainScreenActivity main = main();
        tab(main, 1);
        main.findViewById(R.id.holidayButton).performClick();
        HolidayShopping holiday = next(main, HolidayShopping.class);
        assertEquals(2, holiday.getActionBar().getTabCount());
        // Each row is the product name, two spaces and the price as the server sends it.
        assertEquals("Wool scarf for him  24.00", page(holiday, R.id.container, 0).getListAdapter().getItem(0));
        // Selecting the second action bar tab shows the gifts for her, whose page title is
        // giftsHer.
        holiday.getActionBar().selectTab(holiday.getActionBar().getTabAt(1));
        ListFragment her = page(holiday, R.id.container, 1);
        assertEquals(2, her.getListAdapter().getCount());
        assertEquals("Pearl earrings for her  59.00", her.getListAdapter().getItem(1));
        assertEquals(holiday.getString(R.string.giftsHer), ((TextView) her.getView().findViewById(R.id.title)).getText());
    }

    @Test
    public void ourPicksListsItsProductsAndATapOpensOne() throws Exception {
        MainScreenActivity main = main();
        ListFragment picks = page(main, R.id.pager, 0);
        assertEquals(3, picks.getListAdapter().getCount());
        assertEquals("Leather ankle boots  89.50", picks.getListAdapter().getItem(2));
        ListView list = picks.getListView();
        // A tap on the third row must open that product's url in a view intent.
        list.performItemClick(null, 2, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.app.example/products/p103", open.getDataString());
    }

    @Test
    public void aFailedFetchSaysSo() throws Exception {
        // With the server stopped before the main screen opens, the fetch fails and the list's
        // empty view must end up reading productsFailed.
        server.stop(0);
        MainScreenActivity main = main();
        TextView empty = (TextView) main.findViewById(android.R.id.empty);
        waitFor(() -> empty.getText().toString().equals(main.getString(R.string.productsFailed)));
    }
}
