/*
 * One-time process setup for web views: on devices before API 21 it only creates the legacy cookie
 * sync manager.
 */
package com.eltetor.base.webview.module

import android.app.Application
import android.os.Build
import android.webkit.CookieSyncManager

object WebViewModule {

    /**
     * Before API 21 CookieSyncManager.getInstance() (used by the web fragments to sync cookies)
     * throws unless createInstance has run once for the process.
     */
    @Suppress("DEPRECATION")
    fun init(app: Application) {
        // On API 21 and newer the check skips the call, so init does nothing there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(app)
        }
    }
}
