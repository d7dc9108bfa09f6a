/*
 * A config payload whose fields both start null, so a reader must handle a missing tab list or
 * host.
 */
package com.zennora.home.bean

/**
 * The global config: the tabs to show and the host of the web pages (a full URL such as
 * "https://m.example.com").
 */
class TabConfig {
    var home_tabs: List<TabConfigEntity>? = null
    var currentHost: String? = null
}
