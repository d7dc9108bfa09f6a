/*
 * Applies one fixed set of WebView settings to the given view: JavaScript, DOM storage, an
 * application cache and cookies are turned on, and zoom controls are off.
 */
package com.eltetor.base.webview.client

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import app.base.BaseApplication

object WebViewConfigurator {

    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("DEPRECATION")
    fun applySettings(webView: WebView) {

        with(webView.settings) {

            // https页面不加载http内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This mode exists only from Lollipop on, so older versions keep their default
                // mixed-content handling.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            loadWithOverviewMode = true
            useWideViewPort = true

            // 支持js
            javaScriptEnabled = true

            domStorageEnabled = true

            //设置是否支持缩放按钮（若LayoutParams设置为充满屏幕，不需要严格设置为true）
            displayZoomControls = false

            //设置是否支持使用 WebView 缩放的支持。设为false将导致WebView无法使用缩放功能。
            builtInZoomControls = false

            // 设置应用缓存
            setAppCacheMaxSize(30 * 1024 * 1024)
            setAppCacheEnabled(true)

            // getDir returns an app-private directory, creating it if needed, for a cache capped
            // above at 30 * 1024 * 1024 = 31,457,280 bytes.
            val dir = BaseApplication.instance.getDir("appcache", Context.MODE_PRIVATE)
            setAppCachePath(dir.path)

            // 允许访问文件
            setAllowFileAccess(true)

            // 设置是否禁止保存密码
            savePassword = false
            // 设置是否加载图片
            // true图片可以正常显示
            loadsImagesAutomatically = true
            // 设置缓存策略
            // 当缓存可用就加载
            cacheMode = WebSettings.LOAD_DEFAULT
        }

        // CookieManager is process-wide, so this turns on cookies for every WebView in the app,
        // not only this one.
        CookieManager.getInstance().setAcceptCookie(true)
    }
}
