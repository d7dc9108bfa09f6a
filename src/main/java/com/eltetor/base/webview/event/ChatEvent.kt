package com.eltetor.base.webview.event

/** A page asks to chat with userId; richContent, if any, is sent as a card once the chat opens. */
class ChatEvent(val nickname: String?, val avatar: String?, val userId: String?, val richContent: RichContent?)
