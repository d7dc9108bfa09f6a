/*
 * Builds a WebView that applies shared settings when constructed and keeps its own chrome and page
 * clients installed for its whole life. Those clients run their base handling first and then
 * forward a few callbacks to optional caller-supplied clients. Callers should assign
 * customWebClient or customWebChromeClient rather than webViewClient or webChromeClient, because
 * assigning the latter replaces the forwarding objects. Scroll changes are converted from pixels
 * to dp before they reach onVerticalScroll.
 */
package com.eltetor.base.webview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.SpUtil
import com.eltetor.base.webview.client.BaseWebViewClient
import com.eltetor.base.webview.client.LoggingWebChromeClient
import com.eltetor.base.webview.client.WebViewConfigurator

class NWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {

    /**
     * Read on each callback, so it can be set or cleared at any time after construction; while it
     * is null, forwarded page events are dropped.
     */
    var customWebClient: WebViewClient? = null
    var customWebChromeClient: WebChromeClient? = null
    var onVerticalScroll: ScrollListener? = null

    init {
        // Settings are applied before the clients are installed and before any load, so the first
        // page already uses them.
        WebViewConfigurator.applySettings(this)
        initClients()
        isFocusableInTouchMode = true
        // Either preference turns on remote debugging of the web contents
        if (isChromeDebugEnabled() || isDebugModeEnabled()) {
            // This switch is static on WebView, so it affects every WebView in the process, not
            // only this one.
            setWebContentsDebuggingEnabled(true)
        }
    }

    private fun isChromeDebugEnabled(): Boolean {
        // The cast fails with an exception if anything but a Boolean comes back for this key.
        return SpUtil["open_chrome_debug", false] as Boolean
    }

    private fun isDebugModeEnabled(): Boolean {
        return SpUtil["use_debug", false] as Boolean
    }

    private fun initClients() {
        webChromeClient = object : LoggingWebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                customWebChromeClient?.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                customWebChromeClient?.onReceivedTitle(view, title)
            }
        }
        webViewClient = object : BaseWebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                customWebClient?.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                customWebClient?.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                customWebClient?.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Both positions use the same density, so the listener can compare them directly; the
        // horizontal offsets l and oldl are not passed on.
        onVerticalScroll?.apply {
            val scrollY = convertPxToDp(context, t)
            val oldScrollY = convertPxToDp(context, oldt)
            onScroll(scrollY, oldScrollY)
        }
    }

    /**
     * Rounds to nearest for non-negative input: with density 2.0, 301 px gives 150.5 + 0.5 = 151
     * dp, while 300 px gives 150.
     */
    fun convertPxToDp(context: Context, px: Int): Int =
        (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
