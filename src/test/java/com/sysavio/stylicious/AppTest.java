/*
 * Gives the app's tests a common setup: the static state is reset before each test, and helpers
 * start activities, follow the intents they fire, press tabs and menu items, and make JPEG files
 * and stored closet items. Robolectric does not run the activities the app starts, so tests pop
 * each intent with next and start the target themselves.
 */
package com.sysavio.stylicious;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.sysavio.stylicious.activities.ItemInfo;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the app's tests: the app starts fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshState() {
        // Static fields outlive activities between tests in the same JVM, so both are reset here;
        // otherwise a wishbag mode or a handed-over item from an earlier test would leak in.
        AppSettings.wishbagMode = false;
        ItemInfo.pendingItem = null;
    }

    /** Runs the main looper, with time moving, until the condition holds (5 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms each: every round advances the main looper's clock so posted
        // and delayed work runs, and the real sleep gives background threads such as AsyncTasks
        // time to finish.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met during the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static MainScreenActivity main() {
        return start(MainScreenActivity.class, null);
    }

    /** Chooses a page by its tab. */
    public static void tab(MainScreenActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.tab_pager_indicator_main_view)).getChildAt(position).performClick();
    }

    /** The main screen on My Closet. */
    public static MainScreenActivity closet() {
        MainScreenActivity main = main();
        tab(main, 2);
        return main;
    }

    /** The activity that the given one started last, started for real. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the most recently started intent; the check on its component class catches a test
        // following the wrong screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent);
        }
        return start(type, intent);
    }

    /** A menu item of the activity's menu, to hand to onOptionsItemSelected. */
    public static MenuItem menuItem(Activity activity, int menu, int id) {
        // The PopupMenu serves only to inflate the menu resource into real MenuItem objects.
        PopupMenu popup = new PopupMenu(activity, null);
        popup.inflate(menu);
        return popup.getMenu().findItem(id);
    }

    public static File jpeg(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A stored closet item of kind 1 or 3, with image and thumbnail files. */
    public static ClosetItem item(int kind, int style, String date) throws Exception {
        ClosetItem item = new ClosetItem();
        item.kind = kind;
        item.style = style;
        item.season = 1;
        item.category = 1;
        item.date = date;
        // nanoTime keeps image names distinct when one test makes several items, so they never
        // share files.
        item.imageName = "i" + System.nanoTime() + ".jpg";
        jpeg(new File(com.sysavio.stylicious.constants.AppConstants.IMAGE_DIR, item.imageName), 40, 40, 0xff00ff00);
        jpeg(new File(ClosetItem.getThumbnailPath(item)), 20, 20, 0xff00ff00);
        // Kind 1 is stored among the tops, and every other kind among the shoes.
        if (kind == 1) {
            AppSettings.addToTops(item);
        } else {
            AppSettings.addToShoes(item);
        }
        return item;
    }

    public static String files() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
    }
}
