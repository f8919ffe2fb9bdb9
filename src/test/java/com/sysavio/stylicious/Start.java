/*
 * One JUnit test that sets the app up as the product tests do, with ProductServer on a free port
 * and AppConstants.productApiUrl pointing at it, then builds the chosen activity, lets queued work
 * run, prints the visible texts depth first and draws the decor view into a bitmap. The server is
 * stopped in the finally block, so a failing launch does not leave it running.
 */
package com.sysavio.stylicious;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sysavio.stylicious.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import productapi.ProductServer;

/**
 * The start command: mvn test -Dtest=Start [-Dactivity=CLASS]. Launches the manifest's launcher
 * activity (or CLASS) under Robolectric with the product API stand-in running, prints the texts on
 * the screen and saves a PNG of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer server = ProductServer.start(0);
        AppConstants.productApiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            // The launch intent names the manifest's launcher activity; the property only swaps
            // its class name and keeps the action and categories.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.sysavio.stylicious");
            if (System.getProperty("activity") != null) {
                // The class name must be fully qualified, because it is loaded with Class.forName.
                intent.setClassName("com.sysavio.stylicious", System.getProperty("activity"));
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, so its views
            // are attached before anything is drawn.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // 100 rounds of 10 ms, about one second: each advances the main looper's clock and
            // also really sleeps, giving HTTP fetches on other threads time to end and post their
            // results back.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            View decor = activity.getWindow().getDecorView();
            System.out.println("== " + type.getSimpleName() + " shows:");
            print(decor);
            // Under the NATIVE graphics mode draw() puts real pixels into this bitmap.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so target must already exist there.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen saved as target/screen.png");
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out so blank fields print no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
