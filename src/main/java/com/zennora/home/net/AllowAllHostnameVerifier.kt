/*
 * Accepts a hostname only when both the hostname and the session are non-null and the platform's
 * default HttpsURLConnection verifier also accepts them.
 */
package com.zennora.home.net

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

object AllowAllHostnameVerifier : HostnameVerifier {
    // Delegates to the platform's default hostname check
    override fun verify(hostname: String?, session: SSLSession?): Boolean =
            hostname != null && session != null && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)

}
