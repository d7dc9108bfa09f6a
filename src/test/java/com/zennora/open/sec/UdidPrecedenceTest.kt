/*
 * Each run() simulates a fresh start. It wipes the prefs, the database table and both sdcard
 * files, and empties the sticky broadcast. It then lets the test plant ids, clears the id cached
 * in UdidManager and calls resolveUdid, which returns the hash of the id it settles on. The single
 * test plants ids step by step and checks which one wins and where it is copied back.
 */
package com.zennora.open.sec

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Environment
import com.zennora.home.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Later runs (no server: the SDK is not configured) read the id back from the app's prefs, database, sdcard and sticky
 * broadcast, in that order. One test method: SdcardStorage keeps the sdcard path of the JVM's first test.
 */
@RunWith(RobolectricTestRunner::class)
class UdidPrecedenceTest {
    private val app = MainApplication.instance
    private val storage = UdidStorage(app)
    private val primary = File(Environment.getExternalStorageDirectory(), ".wk_u1d0i2d9")
    /**
     * The name comes from Build values, which are fixed under Robolectric, so the file is the same
     * on every run.
     */
    private val secondary = File(Environment.getExternalStorageDirectory(), Build.BRAND + "/." + Build.VERSION.SDK_INT + Build.MANUFACTURER)

    /** A new run: stores cleared, then [setup], then the interceptor chain; returns the kept hash. */
    private fun run(setup: () -> Unit): String? {
        storage.getPrefs(app).edit().clear().commit()
        storage.getDatabase(app).tableHelper.clear(UdidStorage.UdidRecord::class.java)
        primary.delete()
        secondary.delete()
        // Sending the action with no id replaces any earlier sticky broadcast, which is how the
        // sticky store is emptied.
        app.sendStickyBroadcast(Intent("com.zennora.open.udid.ACTION_QUERY"))
        setup()
        val manager = UdidManager.UdidManagerHolder.getInstance()
        // Clearing the cached id makes resolveUdid run the whole chain instead of returning the
        // previous run's result.
        manager.udidRef.set(null)
        return UdidManager.resolveUdid(manager, app)
    }

    private fun prefsId() = storage.getPrefs(app).getString("e_udid", null)
    private fun dbIds() = storage.getDatabase(app).query(UdidStorage.UdidRecord::class.java, null, null, 10).map { it.udid }

    @Test
    fun laterRunsReadBackInOrderOfPrecedenceAndADifferingSdcardIdWins() {
        // Granted first, so the sdcard files can be read and written in every run.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Prefs win over both the database and the sticky broadcast: the hash of "pref" comes
        // back, and "pref" is written over the database record, the sdcard and the sticky
        // broadcast.
        assertEquals(HashUtil.hash("pref"), run { storage.saveUdidToPrefs("pref"); storage.saveUdidToDatabase("db"); StickyUdidStore.broadcastUdid(app, "sticky") })
        assertEquals(listOf("pref"), dbIds())
        assertEquals("pref", primary.readText())
        assertEquals("pref", StickyUdidStore.readStickyUdid(app))

        // Without prefs, the database id wins over the sticky one and is copied into the prefs.
        assertEquals(HashUtil.hash("db"), run { storage.saveUdidToDatabase("db"); StickyUdidStore.broadcastUdid(app, "sticky") })
        assertEquals("db", prefsId())

        // only the second sdcard file: it is copied to the first; the chain's result is stored inside the app
        assertEquals(HashUtil.hash("sd"), run { secondary.parentFile!!.mkdirs(); secondary.writeText("sd"); StickyUdidStore.broadcastUdid(app, "sticky") })
        assertEquals("sd", primary.readText())
        assertEquals("sd", prefsId())
        assertEquals(listOf("sd"), dbIds())

        // Only the sticky broadcast holds an id, so it is written to both sdcard files and to the
        // prefs.
        assertEquals(HashUtil.hash("sticky"), run { StickyUdidStore.broadcastUdid(app, "sticky") })
        assertEquals("sticky", primary.readText())
        assertEquals("sticky", secondary.readText())
        assertEquals("sticky", prefsId())

        // With every store empty and no server configured, nothing is resolved and no sdcard file
        // is created.
        assertNull(run {})
        assertFalse(primary.exists())

        // an sdcard id that differs from the internal one replaces it
        assertEquals(HashUtil.hash("sd"), run { storage.saveUdid("internal"); primary.writeText("sd") })
        assertEquals("sd", prefsId())
        assertEquals(listOf("sd"), dbIds())
        assertEquals("sd", StickyUdidStore.readStickyUdid(app))
    }
}
