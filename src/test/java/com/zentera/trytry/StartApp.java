/*
 * Runs the app from its launcher activity against a local API server, building each activity that
 * the current one starts until a screen starts nothing, and saves a PNG of each screen. Every
 * screen gets up to 100 rounds of 100 ms of main-looper time, enough for its requests to answer
 * and its timers to fire.
 */
package com.zentera.trytry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zentera.stub.ApiServer;
import com.zentera.trytry.index.activity.GuideActivity;
import com.zentera.trytry.index.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): the stand-in server on 127.0.0.1, then App and the launcher activity
 * under Robolectric, following each activity the app starts (the guide is swiped to its last
 * page, as a user would), with a PNG of each screen in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The data file and port can be chosen through system properties; port 0 lets the server
        // take any free port, and the URL it answers is published under the property the app's
        // base URL is read from.
        ApiServer server = new ApiServer(System.getProperty("trytry.data", "stubs/server/data.json"));
        String baseUrl = server.start(Integer.getInteger("trytry.port", 0));
        System.setProperty("trytry.baseUrlLive", baseUrl);
        System.out.println("API stand-in at " + baseUrl);
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int screen = 1; activity != null; screen++) {
            Intent next = null;
            for (int wait = 0; wait < 100 && next == null; wait++) {
                // Each round moves the main looper 100 ms forward and then sleeps 20 ms of real
                // time, so answers from network threads can be posted; with 100 rounds a screen
                // gets up to 10 s of looper time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // The first screen is saved at once and again at round 10 under the same name;
                // every other screen is saved once at round 10, after its data has had a second of
                // looper time.
                if (screen == 1 || wait == 10) {
                    save(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
                }
                // The guide is moved to its last page right after its round-10 screenshot, the
                // step that makes it start the next screen.
                if (activity instanceof GuideActivity && wait == 10) {
                    ViewPager pager = activity.findViewById(R.id.vpGuide);
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                }
                next = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName());
            // The next activity is built from the class named in the started intent, with that
            // intent, so it receives the same extras.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The native graphics mode on the class makes drawing into this bitmap render the real
        // view tree.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
