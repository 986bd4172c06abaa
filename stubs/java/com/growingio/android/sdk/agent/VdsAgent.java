/*
 * Stand-in for the GrowingIO analytics SDK, which is not served by any registry here: it records
 * nothing and sends nothing; it only lets the app's calls run.
 */
package com.growingio.android.sdk.agent;

import android.graphics.Bitmap;
import android.location.Location;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

public class VdsAgent {
    /** Shows the toast, as the instrumented call it replaces did. */
    public static void showToast(Toast toast) {
        toast.show();
    }

    /** Sets the client, as the instrumented call it replaces did. */
    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public static void onLocationChanged(Object listener, Location location) {
    }

    public static boolean isRightClass(String className, String method, String descriptor) {
        return false;
    }

    public static void onPageStart(WebView webView, String url, Bitmap favicon) {
    }

    public static void onPageFinish(WebView webView, String url) {
    }
}
