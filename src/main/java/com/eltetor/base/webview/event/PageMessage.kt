package com.eltetor.base.webview.event

/**
 * A message from one page to others: type "target" goes to pageIds, "broadcast" to every page;
 * each receiver calls its JS functionName with data.
 */
class PageMessage(val type: String?, val pageIds: List<String>?, val functionName: String?, val data: String?)
