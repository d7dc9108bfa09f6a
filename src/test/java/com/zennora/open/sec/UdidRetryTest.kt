/*
 * Points the device-id request at a failing path and steps two loopers by hand. The main looper's
 * clock times the retries, and the worker looper of UdidManager runs each server call, which is
 * counted from its WKSec log line. For calls 2 and 3 the loop checks that nothing has happened at
 * 9 999 ms and that the call comes at 10 000 ms. The URL is then switched to a working path and
 * two connectivity broadcasts are sent; only the second may trigger a call, after which a dhid is
 * expected.
 */
package com.zennora.open.sec

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import app.util.DeviceInfo
import com.zennora.home.Backend
import com.zennora.home.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * While the device-id server fails, message 1 comes back 3 times 10 s apart (retryCount <= 3), the last one finding the
 * limit reached, so the server is asked 3 times; a later network connection (not the first broadcast) resolves again.
 */
@RunWith(RobolectricTestRunner::class)
class UdidRetryTest {
    private fun serverCalls() = ShadowLog.getLogsForTag("WKSec").count { it.msg == "#RDID# call CallServerInterceptor" }

    @Test
    fun retriesTenSecondsApartUpToTheLimitThenReResolvesOnConnection() {
        // Set before initLazy, so the first request already goes to the failing path.
        System.setProperty("udid.server.url", Backend.server.url + "alps/none")
        val app = MainApplication.instance
        app.initLazy()
        val manager = UdidManager.UdidManagerHolder.getInstance()
        val worker = shadowOf(manager.workerThread.looper)
        val main = shadowOf(Looper.getMainLooper())
        // Runs the first request, posted to the worker by initLazy.
        worker.idle()
        assertEquals(1, serverCalls())
        for (calls in 2..3) {
            // One millisecond short of 10 s, the retry must not have run yet.
            main.idleFor(Duration.ofMillis(9_999))
            worker.idle()
            assertEquals(calls - 1, serverCalls())
            main.idleFor(Duration.ofMillis(1))
            worker.idle()
            assertEquals(calls, serverCalls())
        }
        assertTrue(manager.handler.hasMessages(1))
        main.idleFor(Duration.ofSeconds(10))
        worker.idle()
        assertEquals(3, serverCalls())
        // The last message ran without a server call and queued no further retry.
        assertFalse(manager.handler.hasMessages(1))
        // All three calls failed, so no dhid was stored.
        assertNull(DeviceInfo.getDhid(app))

        System.setProperty("udid.server.url", Backend.server.url + "alps/fa.sec")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The receiver runs on the main looper and the call on the worker, so both are idled
        // before counting.
        main.idle()
        worker.idle()
        assertEquals("the first broadcast is ignored", 3, serverCalls())
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        main.idle()
        worker.idle()
        assertEquals(4, serverCalls())
        assertNotNull(DeviceInfo.getDhid(app))
    }
}
