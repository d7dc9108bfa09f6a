package com.eltetor.base.webview.feature

/**
 * 描述：标记接口。
 */
interface WebViewMarker
