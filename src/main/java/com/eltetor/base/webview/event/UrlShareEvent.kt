/*
 * A mutable share request whose strings start null and whose targetScene starts at 0.
 */
package com.eltetor.base.webview.event

/** A page asks to share a web page to WeChat. */
class UrlShareEvent {
    var url: String? = null
    var picUrl: String? = null
    var description: String? = null
    var title: String? = null
    var targetScene: Int = 0
}
