/*
 * Logs page titles and load progress through the shared Logger and asks the user before a page may
 * read the device location. All other Chrome events pass to WebChromeClient unchanged. The
 * location prompt needs BaseApplication's current activity to host its dialog.
 */
package com.eltetor.base.webview.client

import android.support.v7.app.AlertDialog
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.base.BaseApplication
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
        // 由用户决定是否允许该页面获取位置
        val activity = BaseApplication.instance.currentActivity
        // With no activity to show a dialog on, the request is denied at once, and the false
        // retain flag means the answer is not remembered for that origin.
        if (activity == null) {
            callback.invoke(origin, false, false)
        } else {
            // The dialog cannot be dismissed by back or outside taps, so the callback fires only
            // from one of the two buttons. That happens after this method has already returned,
            // and neither choice is retained.
            AlertDialog.Builder(activity).setMessage(origin + " 请求获取您的位置").setCancelable(false)
                    .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                    .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                    .show()
        }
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
