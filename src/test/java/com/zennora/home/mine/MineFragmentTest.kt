/*
 * Checks the logged-out me tab and AboutActivity. main is built lazily once per test, and
 * openedUrl takes the next started activity's url extra, or null when none started. Collect needs
 * login and only toasts, history opens AppConfig's history site, and the clickable spans of
 * tv_user_guide, taken in text order, open the protocol and then the privacy URL.
 */
package com.zennora.home.mine

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.*
import android.widget.TextView
import com.zennora.home.*
import com.zennora.home.config.*
import java.util.Calendar
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The "me" tab while logged out, and the about screen. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun openedUrl() = shadowOf(main).nextStartedActivity?.getStringExtra("url")

    @Test
    fun collectAsksToLogInWhileHistoryOpens() {
        val mine = meTab(main)
        mine.findViewById<View>(R.id.view_collect).performClick()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        mine.findViewById<View>(R.id.view_history).performClick()
        assertEquals(AppConfig.getHistorySite(), openedUrl())
    }

    @Test
    fun agreementPhrasesOpenProtocolAndPrivacy() {
        val guide = meTab(main).findViewById<TextView>(R.id.tv_user_guide)
        val text = guide.text as Spanned
        val urls = text.getSpans(0, text.length, ClickableSpan::class.java)
            .sortedBy { text.getSpanStart(it) }.map { it.onClick(guide); openedUrl() }
        assertEquals(listOf(AppConfig.getUserProtocol(), AppConfig.getUserPrivacy()), urls)
    }

    @Test
    fun aboutShowsVersionAndCopyright() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("1.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals("Copyright @2012-${Calendar.getInstance().get(Calendar.YEAR)} 楼司令 版权所有 ${URLConfig.fangHost}",
            about.findViewById<TextView>(R.id.tv_rights_info).text.toString())
    }
}
