package com.eltetor.base.webview.event

/** Asks the page with pageId to reload. */
class PageReloadEvent(val pageId: String?)
