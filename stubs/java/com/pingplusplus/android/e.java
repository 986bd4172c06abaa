/*
 * Stand-in for the Ping++ payment SDK, a billing service that is not rebuilt here. No payment is
 * ever made: every payment answers unpaid ("fail"), unless a test itself sets another answer.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import org.json.JSONObject;

/** Base of a channel's web payment page: the page's WebView and its progress bar. */
public abstract class e {
    protected WebViewEx a;
    protected Activity b;
    protected String c;
    protected String h;
    protected ProgressBar j;
    protected ValueCallback<Uri[]> l;

    public e(Activity activity, JSONObject response) {
        b = activity;
        a = new WebViewEx(activity);
        j = new ProgressBar(activity);
    }

    protected abstract void a();

    protected abstract void a(JSONObject chargeObject);

    /** Opens the payment page. */
    protected void a(String url, String postData) {
        a.loadUrl(url);
    }
}
