package com.eltetor.base.webview.client

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseApplication
import java.net.URISyntaxException

/**
 * name :WebViewLib
 * describe : WebViewClient custom
 */
open class BaseWebViewClient : WebViewClient() {

    companion object {
        private val SLEEPING_HOSTNAMES_WHITELIST = arrayOf("http", "https", "ftp")
        private val SLEEPING_CUSTOM_TYPES = arrayOf("sms:", "smsto:", "mms:", "mmsto:")
    }

    /*
    * handle telephone, sms and intent schemes
    * */
    private fun shouldHandleUrl(view: WebView?, url: String?): Boolean {
        // Stays false for a null URL or any other scheme, so WebView loads the URL itself; a null
        // view skips the launch but still returns true.
        var shouldOverride = false
        if (url != null) {

            // Matching ignores case, so "TEL:123" also opens the dialer, which only fills in the
            // number and leaves placing the call to the user.
            if (url.startsWith("tel:", ignoreCase = true)) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                view?.context?.startActivity(intent)
                shouldOverride = true
            } else if (url.startsWith("sms:", ignoreCase = true)) {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                view?.context?.startActivity(intent)
                shouldOverride = true
            } else if (url.startsWith("intent://", ignoreCase = true)) {
                openIntentUrl(url)
                shouldOverride = true
            } else if (url.startsWith("lianxiang://", ignoreCase = true)) {
                openIntentUrl(url)
                shouldOverride = true
            }
        }
        return shouldOverride
    }

    override fun onLoadResource(view: WebView, url: String) {
        super.onLoadResource(view, url)
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    /**
     * Every SSL error cancels the load; none is ever allowed to proceed.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
    }

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        return super.shouldInterceptRequest(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Returning true tells WebView not to load the URL itself, because it has already gone to
     * another app.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (shouldHandleUrl(view, url)) {
            return true
        }

        return super.shouldOverrideUrlLoading(view, url)
    }

    private fun openIntentUrl(url: String) {
        try {
            // Clearing component and selector and adding the browsable category make the intent
            // resolve only by its action, data and categories.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
            }

            // Launching only when some activity matches avoids ActivityNotFoundException. With no
            // match, no current activity or a malformed URI, the link is dropped.
            val activities = BaseApplication.instance.packageManager.queryIntentActivities(intent, 0)
            if (activities.size > 0) {
                BaseApplication.instance.currentActivity?.startActivityIfNeeded(intent, -1)
            }

        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
    }

}
