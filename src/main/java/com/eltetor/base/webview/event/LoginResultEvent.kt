package com.eltetor.base.webview.event

/** The outcome of a page's login request. */
class LoginResultEvent(val success: Boolean, val data: LoginData?)
