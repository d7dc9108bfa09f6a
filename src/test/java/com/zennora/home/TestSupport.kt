/*
 * Shared setup for the Robolectric tests: a lazily started local backend, and a polling wait for
 * replies that come back through the main looper.
 */
package com.zennora.home

import android.os.Looper
import backend.BackendServer
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, started once per JVM; the app is pointed at it through its settings. */
object Backend {
    val server: BackendServer by lazy {
        // Port 0 lets the system pick a free port; both properties are set once, when server is
        // first read.
        BackendServer.start(0).also {
            System.setProperty("api.host", it.url)
            System.setProperty("udid.server.url", it.url + "alps/fa.sec")
        }
    }
}

/** Runs the main looper until [cond] holds; replies from the io threads arrive through it. */
fun waitUntil(timeoutMs: Long = 10_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        // Past the deadline, check throws IllegalStateException and fails the test.
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(20)
    }
}
