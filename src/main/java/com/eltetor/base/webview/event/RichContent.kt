/*
 * targetId is the only mutable field and starts null, so it can be set after the card is built.
 */
package com.eltetor.base.webview.event

/** A card to send into a chat with targetId. */
class RichContent(val title: String?, val content: String?, val url: String?, val imageUrl: String?) {
    var targetId: String? = null
}
