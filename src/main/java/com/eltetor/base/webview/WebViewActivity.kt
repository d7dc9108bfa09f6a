/*
 * Shows a single NWebView page with a toolbar, a back button, a close button and a title line
 * taken from the page. It replaces the view's built-in clients with its own, so the view's
 * customWebClient and customWebChromeClient forwarding goes unused here. After each page finishes
 * loading, and after each back step, the close button is shown only when the view still has
 * history. Back, from either the button or the system key, walks the web history first and
 * finishes the activity only when none is left.
 */
package com.eltetor.base.webview

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.base.R.id as ResourceIds
import app.base.R.layout as ResourceLayouts
import app.base2.BaseActivity
import com.eltetor.base.webview.client.BaseWebViewClient
import com.eltetor.base.webview.client.LoggingWebChromeClient

class WebViewActivity : BaseActivity() {

    private var transparent = false

    override fun isTransparent(): Boolean = transparent

    override fun setTransparent(transparent: Boolean) {
        this.transparent = transparent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceLayouts.base_activity_web_view)
        val toolbar: Toolbar? = findViewById(ResourceIds.toolbar)
        setSupportActionBar(toolbar)
        val url = intent?.getStringExtra("url")
        // Clients are bound before loadUrl so the first page's title and finish events reach them.
        bindWebViewListeners()
        bindClickListeners()
        findViewById<NWebView>(ResourceIds.mainWebView)?.loadUrl(url)
    }

    private fun bindClickListeners() {
        findViewById<AppCompatImageView>(ResourceIds.mainWebBack)?.let {
            it.setOnClickListener { goBackOrFinish() }
        }
        findViewById<AppCompatImageView>(ResourceIds.mainWebClose)?.let {
            it.setOnClickListener {
                finish()
            }
        }
    }

    private fun bindWebViewListeners() {
        findViewById<NWebView>(ResourceIds.mainWebView)?.webChromeClient =
                object : LoggingWebChromeClient() {
                    // The base onReceivedTitle is not called; the title is set directly, and a
                    // null title leaves the text empty.
                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        findViewById<TextView>(ResourceIds.mainWebTitle)?.let {
                            it.text = title
                        }
                    }
                }
        findViewById<NWebView>(ResourceIds.mainWebView)?.webViewClient = object : BaseWebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The view is looked up again by id instead of using the view argument, so nothing
                // changes if the layout lacks mainWebView.
                val webView = findViewById<NWebView>(ResourceIds.mainWebView)
                if (null != webView) {
                    findViewById<AppCompatImageView>(ResourceIds.mainWebClose)?.run {
                        if (webView.canGoBack()) {
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * System back takes the same path as the on-screen back button instead of finishing at once.
     */
    override fun onBackPressed() {
        goBackOrFinish()
    }

    private fun goBackOrFinish() {
        findViewById<NWebView>(ResourceIds.mainWebView)?.let {
            // Example: after opening page A and then page B, the first back returns to A, and the
            // next back finds no history and finishes the activity.
            if (it.canGoBack()) {
                it.goBack()
                findViewById<AppCompatImageView>(ResourceIds.mainWebClose)?.run {
                    if (it.canGoBack()) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            } else {
                finish()
            }
        }
    }

    companion object
}
