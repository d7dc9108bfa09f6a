/*
 * Starts the backend, grants storage permissions and calls initLazy, then waits until DeviceInfo
 * reports a dhid. The new id is expected as 32 lowercase hex characters, stored in the prefs, as
 * the only database record, in the sdcard file and in the sticky broadcast. JsBridge's client info
 * is expected to carry HashUtil.hash of the id, not the raw id. No retry message 1 may stay queued
 * once the id is in.
 */
package com.zennora.open.sec

import android.Manifest
import android.os.Environment
import app.util.DeviceInfo
import com.eltetor.base.webview.JsBridge
import com.zennora.home.Backend
import com.zennora.home.MainApplication
import com.zennora.home.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.ref.SoftReference

/** A fresh install: initLazy starts the SDK, which gets a new id from the device-id server, stores it everywhere and gives pages its hash. */
@RunWith(RobolectricTestRunner::class)
class UdidFreshInstallTest {
    @Test
    fun freshInstallGetsIdFromServerAndStoresIt() {
        // Reading Backend.server starts it before initLazy asks for an id.
        Backend.server
        val app = MainApplication.instance
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.initLazy()
        waitUntil { DeviceInfo.getDhid(app) != null }

        val id = app.getSharedPreferences("wk_u1d0i2d9", 0).getString("e_udid", null)!!
        assertTrue(id, id.matches(Regex("[0-9a-f]{32}")))
        assertEquals(HashUtil.hash(id), JSONObject(JsBridge(SoftReference(Any()), "p").getClientInfo()).getString("dhid"))
        val storage = UdidStorage(app)
        assertEquals(listOf(id), storage.getDatabase(app).query(UdidStorage.UdidRecord::class.java, null, null, 10).map { it.udid })
        assertEquals(id, File(Environment.getExternalStorageDirectory(), ".wk_u1d0i2d9").readText())
        assertEquals(id, StickyUdidStore.readStickyUdid(app))
        assertFalse(UdidManager.UdidManagerHolder.getInstance().handler.hasMessages(1))
    }
}
