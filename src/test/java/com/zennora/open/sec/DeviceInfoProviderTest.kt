/*
 * Runs DeviceInfoProvider with FileUtils replaced by the ProcVersion shadow, so each call sees the
 * /proc/version text the test sets. instrumentedPackages is needed because Robolectric applies
 * shadows only to classes it instruments, and FileUtils lives in this app package. v3 is expected
 * to hold the token after "Linux version" in a full line, -998 for the short line "Linux version
 * 5.4", and -999 for empty or null text.
 */
package com.zennora.open.sec

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The kernel version ("v3") parsed from /proc/version, which a shadow of FileUtils supplies. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.zennora.open.sec"], shadows = [DeviceInfoProviderTest.ProcVersion::class])
class DeviceInfoProviderTest {
    @Test
    fun kernelVersionFromProcVersion() {
        AppContext.context = RuntimeEnvironment.getApplication()
        fun v3(line: String?): String { ProcVersion.text = line; return JSONObject(DeviceInfoProvider().ons()).getString("v3") }
        assertEquals("4.14.117-perf", v3("Linux version 4.14.117-perf (u@h) (gcc 4.9 (GCC)) #1 SMP PREEMPT Mon\n"))
        assertEquals("6.1.0-18-amd64", v3("Linux version 6.1.0-18-amd64 (debian-kernel@lists.debian.org) (gcc-12 (Debian 12.2.0-14) 12.2.0, GNU ld (GNU Binutils for Debian) 2.40) #1 SMP PREEMPT_DYNAMIC Debian 6.1.76-1 (2024-02-01)"))
        assertEquals("-998", v3("Linux version 5.4"))
        assertEquals("-999", v3(""))
        assertEquals("-999", v3(null))
    }

    /** /proc/version as FileUtils reads it. */
    @Implements(FileUtils::class)
    class ProcVersion {
        companion object {
            /**
             * Static so that the shadow's static read() and the test share it; it keeps its value
             * between calls.
             */
            var text: String? = null

            @JvmStatic
            @Implementation
            fun read(path: String): String? = if (path == "/proc/version") text else null
        }
    }
}
