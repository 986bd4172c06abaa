/*
 * Stand-in for the Ping++ payment SDK, a billing service that is not rebuilt here. No payment is
 * ever made: every payment answers unpaid ("fail"), unless a test itself sets another answer.
 */
package com.pingplusplus.android;

import android.content.Context;
import android.webkit.WebView;

public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
    }

    public class WebViewClient extends android.webkit.WebViewClient {
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
    }
}
