package com.eltetor.base.webview.client

import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.base.log.Logger

/**
 * 描述：用于记录WebViewChrome事件的WebChromeClient的扩展。
 */
open class LoggingWebChromeClient : WebChromeClient() {

    companion object {
        private val TAG = LoggingWebChromeClient::class.java.name
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        Logger.instance.logDebug(TAG, "title====>$title")
        super.onReceivedTitle(view, title)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        Logger.instance.logDebug(TAG, "progress====>$newProgress")
        super.onProgressChanged(view, newProgress)
    }


    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        Logger.instance.logDebug(TAG, "call get location")
        callback.invoke(origin, true, false)
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return super.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }
}
