package com.eltetor.base.webview.event

/** A page asks to open the conversation list. */
class ChatListEvent
