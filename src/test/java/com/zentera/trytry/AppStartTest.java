/*
 * Robolectric tests of app start through the splash screen, with the server answering from its
 * data file. They check where the splash goes next on a first run and after the guide was seen,
 * and that the startup config lands in Params. They also check that every layout file inflates,
 * that leaving during the delay opens nothing, and that a failed request shows a toast and
 * finishes the splash.
 */
package com.zentera.trytry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanbevan.common.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.zentera.trytry.global.App;
import com.zentera.trytry.global.Constant;
import com.zentera.trytry.global.Params;
import com.zentera.trytry.index.activity.GuideActivity;
import com.zentera.trytry.index.activity.SplashActivity;
import com.zentera.trytry.product.activity.ProductListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class AppStartTest extends AppTestBase {
    /**
     * Polls until getWechatNo is non-null, taken as the sign that the startup response has been
     * stored. It then moves the looper clock on 3 s so the delayed step runs. The splash must be
     * finishing by then, and the intent it started is returned.
     */
    private Intent splashThenNext(SplashActivity splash) {
        waitFor(() -> Params.INSTANCE.getWechatNo() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideWithTheServersConfig() {
        // Confirms the test runs under App and that the crash reporter carries the expected
        // channel.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals("qihu360", CrashReport.getAppChannel());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() drives the activity to resumed, so its window is shown.
        assertTrue(splash.getWindow().getDecorView().isShown());
        Intent next = splashThenNext(splash);
        // With no IS_FIRST flag stored, the first run goes to the guide.
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // These values match the server's data file, which shows the response was parsed into
        // Params.
        assertEquals("https://h5.example/guide.html", Params.INSTANCE.getTryGuideUrl());
        assertEquals("https://h5.example/agreement.html", Params.INSTANCE.getAgreementUrl());
        assertEquals("https://h5.example/faq.html", Params.INSTANCE.getFaqUrl());
        assertEquals("400-000-0000", Params.INSTANCE.getServicePhone());
    }

    @Test
    public void everyLayoutInflates() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The relative path resolves only when tests run from the module directory.
        for (File file : new File("src/main/res/layout").listFiles()) {
            // Strips the extension to get the resource name, e.g. web_ac_web.xml becomes
            // web_ac_web.
            String name = file.getName().replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // The parent supplies layout params without attaching. A null result or a throw fails
            // the test with the layout's name.
            assertTrue(name, LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false) != null);
        }
    }

    @Test
    public void guideSeenForThisVersionGoesToTheProductList() {
        // A stored 1 marks the guide as seen, so the splash should skip it.
        SPUtils.putInt(Constant.Companion.getIS_FIRST(), 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ProductListActivity.class.getName(), splashThenNext(splash).getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashDuringTheDelayOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Waits until the TO_HOME message is queued, so the back press falls inside the delay.
        waitFor(() -> splash.getHandler().hasMessages(splash.getTO_HOME()));
        splash.onBackPressed();
        // The activity is torn down before the delay runs out. Moving the clock past it must then
        // start nothing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failingRequestToastsAndFinishes() {
        // With the server stopped the startup request fails. The answer arrives off the main
        // thread, so the test polls for finishing.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }
}
