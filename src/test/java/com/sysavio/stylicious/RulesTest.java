/*
 * Checks small rules without driving whole screens: how AppSettings parses and extends an item's
 * comma-separated list of dates, how thumbnail paths are named, and how HideBottomBarLinearLayout
 * shows or hides its bottom bar from the height it is measured at.
 */
package com.sysavio.stylicious;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import com.sysavio.stylicious.activities.HideBottomBarLinearLayout;
import com.sysavio.stylicious.constants.AppConstants;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

public class RulesTest extends AppTest {

    @Test
    public void daysAreNewestFirstAndAddedOnce() throws Exception {
        ArrayList<Date> days = new ArrayList<Date>();
        // The empty entry between two commas is skipped, and the dates come out newest first:
        // 20261224, 20260301, 20260105.
        AppSettings.fillDates("20260105,,20261224,20260301", days);
        assertEquals(3, days.size());
        assertEquals("20261224", AppSettings.STAMP.format(days.get(0)));
        assertEquals("20260105", AppSettings.STAMP.format(days.get(2)));

        ClosetItem item = item(1, 1, "20261224");
        // Adding 20261224, which the item already has, changes nothing; 20260301 is then appended
        // after it.
        AppSettings.addDate(item, days.get(0));
        AppSettings.addDate(item, days.get(1));
        item.reload();
        assertEquals("20261224,20260301", item.date);
    }

    @Test
    public void theThumbnailKeepsTheImagesType() {
        // The image's extension is kept, and a name without one gets .jpg.
        assertEquals(AppConstants.THUMBNAIL_DIR + "a_thumbnail.png", ClosetItem.getThumbnailPath("a.png"));
        assertEquals(AppConstants.THUMBNAIL_DIR + "b_thumbnail.jpg", ClosetItem.getThumbnailPath("b"));
    }

    @Test
    public void theBottomBarHidesWhileTheKeyboardIsUp() {
        HideBottomBarLinearLayout layout = new HideBottomBarLinearLayout(RuntimeEnvironment.getApplication(), null);
        layout.bottomBar = new View(RuntimeEnvironment.getApplication());
        // With a screen height of 1000, a measured height of 400 hides the bar and 900 shows it
        // again, so the threshold lies between the two.
        AppConstants.screenHeight = 1000;
        layout.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        assertEquals(View.GONE, layout.bottomBar.getVisibility());
        layout.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, layout.bottomBar.getVisibility());
    }
}
