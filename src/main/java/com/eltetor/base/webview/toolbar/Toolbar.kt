/*
 * Operations a web page's toolbar supports: wiring a listener and binding it, fading by alpha,
 * setting the title and showing or hiding the close button.
 */
package com.eltetor.base.webview.toolbar

/**
 * name : webview module
 * describe : webview
 */
interface Toolbar {
    fun setListener(eventListener: ToolbarListener)
    fun setAlpha(alpha: Float)
    fun bindListeners()
    fun setTitle(title: String?)
    fun setCloseVisible(visible: Boolean)
}
