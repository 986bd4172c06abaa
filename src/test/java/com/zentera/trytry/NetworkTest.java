/*
 * Tests the request layer (RetrofitBuildUtils, RequestUtils), the Loading dialog, image display
 * and DownloadTask against a loopback HttpServer that is started before each test and stopped
 * after it. The handler saves the Authorization, X-Device-Info and Range headers of the latest
 * request into received. It picks a body by path: the JSON reply by default, an image file, the
 * tail of file from the requested offset, or the whole file. Tests set the shared status field to
 * force error paths. The system property trytry.baseUrlLive points the app's base URL at this
 * server.
 */
package com.zentera.trytry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lanbevan.common.utils.DisplayImageUtils;
import com.sun.net.httpserver.HttpServer;
import com.zentera.common.utils.DownloadTask;
import com.zentera.common.view.Loading;
import com.zentera.trytry.framework.BaseResponse;
import com.zentera.trytry.net.ConfigService;
import com.zentera.trytry.net.RequestListener;
import com.zentera.trytry.net.RequestUtils;
import com.zentera.trytry.net.RetrofitBuildUtils;
import com.zentera.trytry.order.activity.OrderCancelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The network layer and DownloadTask against a local HTTP server that records what it gets. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Bound to a free loopback port. errorsReachTheirCallbacks stops it early so that the next
     * request cannot connect.
     */
    private HttpServer http;
    /**
     * Latest value of each header, written on the server thread and read by the test thread. A
     * missing header is stored as the text null, because String.valueOf turns a null object into
     * that text.
     */
    private final Map<String, String> received = new ConcurrentHashMap<>();
    /**
     * Status for every following reply. It is volatile because the server thread reads it. /file
     * sets 206 and /whole sets 200, and each value stays for later replies.
     */
    private volatile int status = 200;
    /**
     * 10000 bytes, all 7 except the last, which is 9, so a copy that is cut short or shifted
     * differs from it.
     */
    private final byte[] file = new byte[10000];

    @Before
    public void startServer() throws Exception {
        Arrays.fill(file, (byte) 7);
        file[9999] = 9;
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            received.put("Authorization", String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            received.put("X-Device-Info", String.valueOf(exchange.getRequestHeaders().getFirst("X-Device-Info")));
            received.put("Range", String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            byte[] body = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"wechatNo\":\"w\"}}".getBytes(StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/img.png")) {
                body = Files.readAllBytes(new File("src/main/res/mipmap-xxhdpi/img_sex_man.png").toPath());
            } else if (exchange.getRequestURI().getPath().equals("/file")) {
                // Takes the start offset from a header such as bytes=4000-. With 4000, the reply
                // carries bytes 4000 through 9999, 6000 in all, with status 206.
                int from = Integer.parseInt(received.get("Range").replaceAll("bytes=(\\d+)-.*", "$1"));
                body = Arrays.copyOfRange(file, from, file.length);
                status = 206;
            } else if (exchange.getRequestURI().getPath().equals("/whole")) {
                body = file;
                status = 200;
            }
            // The declared length equals the body, so the client can read to the end.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        // Must be set before any Retrofit instance is built, so that the app's base URL reaches
        // this port.
        System.setProperty("trytry.baseUrlLive", "http://127.0.0.1:" + http.getAddress().getPort() + "/api/v1/");
    }

    @After
    public void stopServer() {
        http.stop(0);
    }

    /**
     * One-slot holder that the anonymous listeners can write to. Tests reset it to null before
     * each new request.
     */
    private final String[] outcome = new String[1];

    private void request(Activity activity, boolean showLoading) {
        // Builds the service under token-abc and only then changes the token. The header check
        // later expects token-abc, which shows the token is taken when the service is built.
        AppTestBase.login("token-abc");
        ConfigService service = RetrofitBuildUtils.Companion.retrofitBuild(activity).create(ConfigService.class);
        AppTestBase.login("token-changed");
        RequestUtils.Companion.request(activity, service.getConfig("%7B%7D"), new RequestListener() {
            @Override
            public void success(BaseResponse response) {
                // Records the code and the data serialised again with Gson. A result like success
                // 0 {...} shows the body was parsed into BaseResponse.
                outcome[0] = response == null ? "success without body" : "success " + response.getCode() + " " + new Gson().toJson(response.getData());
            }

            @Override
            public void responseError(int code, String errMsg) {
                outcome[0] = "responseError " + code + " " + errMsg;
            }

            @Override
            public void requestError(String errMsg) {
                outcome[0] = "requestError " + errMsg;
            }
        }, showLoading);
    }

    @Test
    public void requestCarriesTheHeadersAndShowsLoadingWhileItRuns() {
        // Grants the location permission, feeds a GPS fix and runs the application's onCreate
        // again, so the latitude 31.23 shows up in X-Device-Info.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        RuntimeEnvironment.getApplication().onCreate();

        Activity activity = Robolectric.buildActivity(OrderCancelActivity.class).setup().get();
        request(activity, true);
        // The loading dialog shows as soon as the request starts and is no longer showing once a
        // callback has run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppTestBase.waitFor(() -> outcome[0] != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("success 0 {\"wechatNo\":\"w\"}", outcome[0]);
        assertEquals("token-abc", received.get("Authorization"));
        // X-Device-Info holds a JSON object. Gson reads its numbers as Double, which is why the
        // values are cast.
        Map<?, ?> device = new Gson().fromJson(received.get("X-Device-Info"), Map.class);
        assertEquals("android", device.get("platform"));
        assertEquals("0.1", device.get("appVersion"));
        assertEquals("qihu360", device.get("channel"));
        assertEquals(31.23, (Double) ((Map<?, ?>) device.get("location")).get("lat"), 1e-9);
        assertTrue(((Double) device.get("screenWidth")) > 0);
    }

    @Test
    public void errorsReachTheirCallbacks() {
        Activity activity = Robolectric.buildActivity(OrderCancelActivity.class).setup().get();
        // A 300 reply takes the success path with a null response, which is recorded as success
        // without body.
        status = 300;
        request(activity, false);
        // With showLoading false, no dialog is created at all.
        assertTrue(ShadowDialog.getLatestDialog() == null);
        AppTestBase.waitFor(() -> outcome[0] != null);
        assertEquals("success without body", outcome[0]);
        status = 500;
        outcome[0] = null;
        request(activity, false);
        AppTestBase.waitFor(() -> outcome[0] != null);
        // A 500 reply reaches responseError with the HTTP code and the app's generic failure
        // message.
        assertEquals("responseError 500 请求失败，请稍后重试", outcome[0]);
        // Once the server is stopped the connection fails. requestError must then carry a
        // non-empty message; 13 is the length of the prefix "requestError " including its space.
        http.stop(0);
        outcome[0] = null;
        request(activity, false);
        AppTestBase.waitFor(() -> outcome[0] != null);
        assertTrue(outcome[0], outcome[0].startsWith("requestError ") && outcome[0].length() > 13);
    }

    @Test
    public void loadingAnimatesUntilDismissed() {
        Activity activity = Robolectric.buildActivity(OrderCancelActivity.class).setup().get();
        Loading loading = new Loading.Builder(activity).create();
        // A second dialog is built but never shown; only the first one is checked.
        new Loading.Builder(activity).create();
        loading.show();
        View dot = loading.findViewById(R.id.ivLoadingFirst);
        // Runs main-looper tasks one at a time until about 250 ms of looper time has passed. The
        // animation is then partway through, with the dot's scale below 0.9.
        long end = android.os.SystemClock.uptimeMillis() + 250;
        while (android.os.SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        float scale = dot.getScaleX();
        assertTrue(String.valueOf(scale), scale < 0.9f);
        loading.dismiss();
        // After dismiss, another 200 ms of looper time leaves the scale exactly unchanged, which
        // shows the animation has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(scale, dot.getScaleX(), 0f);
    }

    @Test
    public void detailPictureFillsItsView() {
        Activity activity = Robolectric.buildActivity(OrderCancelActivity.class).setup().get();
        ImageView detail = new ImageView(activity);
        // Loads the picture over HTTP from /img.png. Once it is drawn, the view's scale type has
        // been set to FIT_XY.
        DisplayImageUtils.displaySourceScale(activity, "http://127.0.0.1:" + http.getAddress().getPort() + "/img.png", detail);
        AppTestBase.waitFor(() -> detail.getDrawable() != null);
        assertEquals(ImageView.ScaleType.FIT_XY, detail.getScaleType());
    }

    /**
     * Runs a DownloadTask for the given path into target and waits until finish or error fills the
     * result.
     */
    private String download(File target, String path) {
        String[] result = new String[1];
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + path;
        new DownloadTask(url, target.getPath(), new DownloadTask.DownloadListener() {
            @Override
            public void finish() {
                result[0] = "finished";
            }

            @Override
            public void error(IOException e) {
                result[0] = "error";
            }
        }).execute();
        AppTestBase.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void downloadResumesFromTheBytesOnDisk() throws Exception {
        File target = File.createTempFile("download", ".bin");
        // The first 4000 bytes are written to disk first. The task therefore asks for bytes=4000-
        // and appends the 6000-byte tail, giving back the whole 10000-byte array.
        Files.write(target.toPath(), Arrays.copyOf(file, 4000));
        assertEquals("finished", download(target, "/file"));
        assertTrue(received.get("Range").startsWith("bytes=4000-"));
        assertArrayEquals(file, Files.readAllBytes(target.toPath()));
        // This starts from the same 4000 bytes, but /whole ignores Range and replies 200 with all
        // 10000 bytes. The file must still equal the array, so a full reply replaces the file
        // instead of appending to it.
        Files.write(target.toPath(), Arrays.copyOf(file, 4000));
        assertEquals("finished", download(target, "/whole"));
        assertArrayEquals(file, Files.readAllBytes(target.toPath()));
        // A 500 reply ends in error; /missing gets the default JSON body.
        status = 500;
        assertEquals("error", download(target, "/missing"));
    }
}
