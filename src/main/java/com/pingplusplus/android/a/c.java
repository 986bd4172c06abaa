/*
 * Payment web page handler built on the base class e. a() installs a WebViewClient that passes
 * page start and finish to VdsAgent when isRightClass matches, plus a chrome client. The chrome
 * client turns file-chooser requests into an image picker and drives field j from load progress.
 * a(JSONObject) extracts the pay URL from the charge's credential for its channel and loads it.
 */
package com.pingplusplus.android.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.pingplusplus.android.WebViewEx;

import org.json.JSONObject;

public class c extends com.pingplusplus.android.e {
    boolean o;

    public c(Activity activity, JSONObject response) {
        super(activity, response);
        this.o = true;
    }

    @Override
    protected void a() {
        this.a.setWebViewClient(this.a.new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (VdsAgent.isRightClass("com/pingplusplus/android/a/c$1", "onPageStarted", "(Landroid/webkit/WebView;Ljava/lang/String;Landroid/graphics/Bitmap;)V")) {
                    VdsAgent.onPageStart(webView, url, favicon);
                }
            }

            public void onPageFinished(WebView webView, String url) {
                if (VdsAgent.isRightClass("com/pingplusplus/android/a/c$1", "onPageFinished", "(Landroid/webkit/WebView;Ljava/lang/String;)V")) {
                    VdsAgent.onPageFinish(webView, url);
                }
            }
        });
        WebViewEx.WebChromeClient client = this.a.new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                c.this.a(filePathCallback);
                return true;
            }

            public void onProgressChanged(WebView view, int newProgress) {
                if (c.this.j != null) {
                    // At 100 the view in j is hidden; any lower value shows it again if hidden, so
                    // a new load after a finished one reappears.
                    if (newProgress == 100) {
                        c.this.j.setVisibility(View.GONE);
                    } else {
                        if (c.this.j.getVisibility() == View.GONE) {
                            c.this.j.setVisibility(View.VISIBLE);
                        }

                        c.this.j.setProgress(newProgress);
                    }
                }

                super.onProgressChanged(view, newProgress);
            }
        };
        // The client is installed through VdsAgent.setWebChromeClient instead of being set on the
        // view directly.
        VdsAgent.setWebChromeClient(this.a, client);
    }

    /**
     * Asks for any openable image through a system chooser titled "Image Chooser", started with
     * request code 2 on the activity in b.
     */
    private void a(ValueCallback<Uri[]> filePathCallback) {
        this.l = filePathCallback;
        Intent i = new Intent("android.intent.action.GET_CONTENT");
        i.addCategory("android.intent.category.OPENABLE");
        i.setType("image/*");
        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", i);
        chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
        this.b.startActivityForResult(chooserIntent, 2);
    }

    @Override
    protected void a(JSONObject chargeObject) {
        h = chargeObject.optString("channel");
        JSONObject credential = chargeObject.optJSONObject("credential");
        String payUrl;
        if(!"qgbc_wap".equals(h)){
            payUrl = credential.optString(h);
        }else{
            payUrl = credential.optJSONObject(h).optString("url");
        }
        // The URL is stored in c before loading so it stays available after this call.
        c = payUrl;
        a(payUrl, null);
    }
}
