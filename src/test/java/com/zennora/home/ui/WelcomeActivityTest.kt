/*
 * Opens WelcomeActivity with the guide still pending and moves its ViewPager through all four
 * pages, recording whether the open button shows on each. It then clicks the button and expects
 * the guide flag cleared, MainActivity started and the guide finished.
 */
package com.zennora.home.ui

import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import app.util.SpUtil
import com.zennora.home.MainActivity
import com.zennora.home.MainApplication
import com.zennora.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The first-run guide: four pages, the open button only on the last, which ends the guide. */
@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    @Test
    fun openButtonOnlyOnLastPageLeadsToMain() {
        SpUtil.put(MainApplication.showGuide, true)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val pager = welcome.findViewById<ViewPager>(R.id.vp_welcome)
        val open = welcome.findViewById<View>(R.id.tv_open)
        assertEquals(4, pager.adapter!!.count)
        val shown = (0..3).map { page ->
            pager.currentItem = page
            // Drains the main looper so whatever the page change posted has run before the
            // visibility is read.
            shadowOf(Looper.getMainLooper()).idle()
            open.visibility
        }
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE), shown)

        open.performClick()
        // The default of true passed to get() means this fails unless the click actually stored
        // false.
        assertEquals(false, SpUtil.get(MainApplication.showGuide, true))
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component?.className)
        assertTrue(welcome.isFinishing)
    }
}
