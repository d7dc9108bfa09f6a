/*
 * Receives the toolbar's close and back clicks, forwarded by DefaultToolbar.
 */
package com.eltetor.base.webview.toolbar

/**
 * name : webview module
 * describe : webview
 */
interface ToolbarListener {
    fun onClose()
    fun onBack()
}
