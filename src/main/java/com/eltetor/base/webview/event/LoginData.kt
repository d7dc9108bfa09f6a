package com.eltetor.base.webview.event

/** A page's login request: the JS function to call back and the pages that get the result. */
class LoginData(val callback: String?, val pageIds: List<String>?)
