/*
 * Holds the API and web-page hosts. The API host is read again on every access, while the page
 * host is mutable state shared by everything that builds page URLs.
 */
package com.zennora.home.config

/**
 * Hosts the app talks to. The API host is a setting (system property "api.host"), so tests and
 * the start command can point it at the local backend. The web-page host starts at a default and
 * is replaced by the host the tab config names (MainApplication.initProtocolWithHost).
 */
object URLConfig {
    /** Retrofit base URL, read when the client is built. */
    val APP_HOST: String
        get() = System.getProperty("api.host", "https://api.example.com/")

    var fangHost: String = "m.example.com"
        private set

    /**
     * Computed once from the default host; after that only updateProtocolWithFangHost changes
     * either field, and it changes both together.
     */
    var fangHostWithProtocol: String = "https://$fangHost"
        private set

    fun updateProtocolWithFangHost(protocol: String, host: String) {
        fangHost = host
        fangHostWithProtocol = "$protocol://$host"
    }
}
