/*
 * Fixed app settings, and URLs for the site's fixed page routes.
 */
package com.zennora.home.config

/**
 * App constants. WX_APP_ID is a static field (const in an object), read by reflection in
 * BaseWebFragment. The page URLs follow the current web-page host.
 */
object AppConfig {
    /**
     * Tab ids the app can show: 1 the home web page, 3 a web page with the message icons,
     * 5 messages, 6 "me". Server tabs with other ids are dropped.
     */
    val TAB_CONFIG = listOf(1, 3, 5, 6)

    const val WX_APP_ID = "wx_app_id_placeholder"

    fun getUserProtocol() = URLConfig.fangHostWithProtocol + "/appsite/#/userProtocol"

    fun getUserPrivacy() = URLConfig.fangHostWithProtocol + "/appsite/#/userPrivacy"

    fun getCollectSite() = URLConfig.fangHostWithProtocol + "/appsite/#/collect"

    fun getHistorySite() = URLConfig.fangHostWithProtocol + "/appsite/#/history"
}
