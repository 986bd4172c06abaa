/*
 * Screen holding one WebView. startWebActivity puts the URL into the intent under
 * Constant.WEB_URL, initView enables JavaScript and sets a client, and initData loads the URL read
 * back from the intent.
 */
package com.zentera.trytry.web

import android.content.Context
import android.content.Intent
import android.webkit.WebViewClient

import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.global.Constant

import kotlinx.android.synthetic.main.web_ac_web.*

/**
 * H5 页面：标题栏加 WebView，打开 Constant.WEB_URL 传入的地址
 */
class WebActivity : BaseActivity() {

    companion object {
        fun startWebActivity(context: Context, url: String) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra(Constant.WEB_URL, url))
        }
    }

    override fun layoutId(): Int = R.layout.web_ac_web

    override fun initView() {
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient makes clicked links load in this WebView instead of being handed
        // to another app.
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        webView.loadUrl(intent.getStringExtra(Constant.WEB_URL))
    }
}
