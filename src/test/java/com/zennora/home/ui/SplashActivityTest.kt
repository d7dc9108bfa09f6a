/*
 * Drives SplashActivity under Robolectric against the test Backend, whose data directory each test
 * fills before launching. reset() stores first-run prefs and serves agreement version 3 plus the
 * stub tab config. launchUntilDialog() starts the activity and waits for the privacy dialog,
 * click() presses one of its buttons, and answerPermissions() feeds back the storage permission
 * result. screensStarted() drains the started-intent queue, so it gives a full answer only on its
 * first call for an activity. The tests cover agree-and-grant, the agreement links, refusal or
 * denial, a failed agreement request, and a stored version that already matches.
 */
package com.zennora.home.ui

import android.content.pm.PackageManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.util.SpUtil
import com.zennora.home.Backend
import com.zennora.home.MainActivity
import com.zennora.home.MainApplication
import com.zennora.home.R
import com.zennora.home.config.AppConfig
import com.eltetor.base.webview.SimpleWebViewActivity
import com.zennora.home.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files

/** SplashActivity: the privacy dialog against the server's agreement version, then the guide or the main screen. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Before
    fun reset() {
        // SHOW_PRIVACY holds the agreement version the user agreed to; 0 differs from the served
        // 3, so every test but the last expects the dialog.
        SpUtil.put(SplashActivity.SHOW_PRIVACY, 0)
        SpUtil.put(MainApplication.showGuide, true)
        // Starting empty lets firstRunAgreeAndGrantReachesGuide detect the loaded tab config by a
        // non-empty value.
        SpUtil.put("preConfig", "")
        // The first use of dataDir also starts Backend with this directory; rewriting the file
        // each time restores it after failedRequestStillShowsDialog deletes it.
        File(dataDir, "agreement.json").writeText("""{"agreementVersion": 3}""")
        // The source path is relative to the working directory the tests run in; true overwrites
        // the copy left by an earlier test.
        File("stubs/server/data/tabs.json").copyTo(File(dataDir, "tabs.json"), true)
    }

    @Test
    fun firstRunAgreeAndGrantReachesGuide() {
        val splash = launchUntilDialog()
        click(R.id.btn_ok)
        // Agreeing stores the server's version, 3, not a plain flag;
        // matchingVersionSkipsDialogToMainAfterGuide relies on exactly that value.
        assertEquals(3, SpUtil.get(SplashActivity.SHOW_PRIVACY, 0))
        // initLazy ran: the tab config was loaded and stored
        waitUntil { SpUtil.get("preConfig", "") != "" }
        // showGuide was set true in reset(), so granting is expected to start WelcomeActivity and
        // nothing else.
        answerPermissions(splash, PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf(WelcomeActivity::class.java.name), screensStarted(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun privacyLinksOpenAgreementPages() {
        val splash = launchUntilDialog()
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        // Each span is clicked and the intent it starts is taken at once, so opened holds one
        // intent per span, in text order.
        val opened = text.getSpans(0, text.length, ClickableSpan::class.java).map { it.onClick(content); shadowOf(splash).nextStartedActivity }
        assertEquals(listOf(SimpleWebViewActivity::class.java.name), opened.map { it.component?.className }.distinct())
        // The spans are expected in this order, the user protocol first and the privacy policy
        // second, each passing its address as the "url" extra.
        assertEquals(listOf(AppConfig.getUserProtocol(), AppConfig.getUserPrivacy()), opened.map { it.getStringExtra("url") })
    }

    @Test
    fun disagreeOrDeniedPermissionFinishes() {
        val disagreed = launchUntilDialog()
        // The dialog cannot be dismissed with the back key, so only its two buttons lead on.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
        click(R.id.btn_cancel)
        // The dialog shows again on a second launch, so disagreeing must not have stored the
        // agreed version.
        val denied = launchUntilDialog()
        click(R.id.btn_ok)
        answerPermissions(denied, PackageManager.PERMISSION_DENIED)
        for (splash in listOf(disagreed, denied)) {
            // Neither refusal may start a screen; the system permission screen has no component
            // and is filtered out by screensStarted.
            assertEquals(emptyList<String>(), screensStarted(splash))
            assertTrue(splash.isFinishing)
        }
    }

    @Test
    fun failedRequestStillShowsDialog() {
        // Without the file the agreement request fails; launchUntilDialog waits for the dialog, so
        // the test passes only if it still appears.
        File(dataDir, "agreement.json").delete()
        launchUntilDialog()
    }

    @Test
    fun matchingVersionSkipsDialogToMainAfterGuide() {
        SpUtil.put(SplashActivity.SHOW_PRIVACY, 3)
        SpUtil.put(MainApplication.showGuide, false)
        // Permissions are granted up front, so no request interrupts the flow; with version 3
        // stored and the guide done, MainActivity is expected at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { splash.isFinishing }
        // Robolectric resets ShadowDialog between tests, so null here means this launch showed no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(listOf(MainActivity::class.java.name), screensStarted(splash))
    }

    private fun launchUntilDialog(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Polls rather than asserting right after setup(), since the dialog can appear only after
        // setup() has returned.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return splash
    }

    /**
     * Acts on the most recently shown dialog, so it must run before any other dialog appears.
     */
    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /** The app screens started (the system's permission screen has no component). */
    private fun screensStarted(splash: SplashActivity) =
            generateSequence { shadowOf(splash).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    /** Answers the storage permission request the way the system does, with [result] for each. */
    private fun answerPermissions(splash: SplashActivity, result: Int) {
        // lastRequestedPermission holds the request code and permissions the activity passed to
        // requestPermissions, so the answer matches what was asked.
        val request = shadowOf(splash).lastRequestedPermission
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { result })
        // Runs whatever the result handler posted to the main looper before the caller inspects
        // the started screens.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private companion object {
        /** The backend's data dir, made before it starts (it reads backend.data once): each test sets what it serves. */
        val dataDir: File by lazy {
            Files.createTempDirectory("backend-data").toFile().also {
                // The property must be set before Backend.server is first read on the next line.
                System.setProperty("backend.data", it.path)
                Backend.server
            }
        }
    }
}
