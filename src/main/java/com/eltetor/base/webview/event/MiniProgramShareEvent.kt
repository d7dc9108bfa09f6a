/*
 * A mutable holder whose strings start null and whose ints start at 0, so a sender sets only the
 * fields it has.
 */
package com.eltetor.base.webview.event

/** A page asks to share a WeChat mini-program page. */
class MiniProgramShareEvent {
    var description: String? = null
    var title: String? = null
    var picUrl: String? = null
    var webPageUrl: String? = null
    var targetScene: Int = 0
    var miniId: String? = null
    var path: String? = null
    var miniProgramType: Int = 0
}
