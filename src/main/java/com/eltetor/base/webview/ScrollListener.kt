/*
 * Receives the new and previous vertical scroll positions, which NWebView supplies in dp.
 */
package com.eltetor.base.webview

interface ScrollListener {
    fun onScroll(scrollY: Int, oldScrollY: Int)
}
