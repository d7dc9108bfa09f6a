/*
 * Launches SplashActivity on a first run and checks two steps in order: its layout's first child
 * shows the app name, then the privacy dialog appears with the policy phrase in tv_content.
 */
package com.zennora.home

import android.view.ViewGroup
import android.widget.TextView
import com.zennora.home.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The app's start (tools/start.sh runs it): the launcher shows its layout, then the privacy dialog of a first run. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherShowsSplashThenPrivacyDialog() {
        // Reading Backend.server starts the local server and sets api.host before the activity can
        // read it.
        println("backend stand-in at " + Backend.server.url)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val layout = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(splash.getString(R.string.app_name), (layout.getChildAt(0) as TextView).text)
        // The dialog is not up right after setup, so the main looper is run until it shows.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString()
        println("SplashActivity shows the privacy dialog:\n$content")
        assertTrue(content.contains("《隐私政策》"))
    }
}
