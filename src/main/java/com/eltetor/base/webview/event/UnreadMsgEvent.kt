package com.eltetor.base.webview.event

/** The unread message count a page reports. */
class UnreadMsgEvent(val count: Int)
