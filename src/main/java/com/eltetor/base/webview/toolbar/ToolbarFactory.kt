/*
 * Maps a toolbar style to an implementation: styles 1 and 2 both get DefaultToolbar, and any other
 * style yields null.
 */
package com.eltetor.base.webview.toolbar

import android.view.View

/**
 * name : webview module
 * describe : webview
 */
class ToolbarFactory {
    companion object {
        fun create(style: Int, toolBar: View): Toolbar? {
            if (style == 1 || style == 2) {
                return DefaultToolbar(toolBar)
            }
            return null
        }
    }
}
