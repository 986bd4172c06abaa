/*
 * Base for Robolectric tests. Before each test it starts a server from the data file and puts the
 * address returned by start(0) into the trytry.baseUrlLive system property; after each test it
 * stops the server. Static helpers store a login token, build activities through setup() and click
 * views. waitFor polls the main looper until asynchronous work has delivered its result.
 */
package com.zentera.trytry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanbevan.common.utils.SPUtils;
import com.zentera.stub.ApiServer;
import com.zentera.trytry.global.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Each test gets its own stand-in server, loaded from the default data file, as the live host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer("stubs/server/data.json");
        System.setProperty("trytry.baseUrlLive", server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: answers arrive from OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second limit; the loop checks every 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-thread tasks first, so callbacks posted from other threads have run
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Fails instead of hanging when the condition never holds.
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure.
                throw new AssertionError(e);
            }
        }
    }

    protected static void login(String token) {
        SPUtils.putString(Constant.Companion.getTOKEN(), token);
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Waits for the activity to start its next screen and answers that intent. */
    protected static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent as it returns it, so the first non-null value
        // must be kept.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idles the main looper, so work the click posted has run before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
