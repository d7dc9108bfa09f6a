/*
 * Opens the activities that host a web page under Robolectric. Checks their toolbars, settings,
 * error view, location prompt, title and close button. Also checks how back walks the page history
 * before the activity finishes.
 */
package com.eltetor.base.webview

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.TextView
import app.base.R
import com.zennora.home.webview.FCSimpleWebViewActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

// The activities that host a page. Each class runs in its own JVM.
private val opened = mutableListOf<ActivityController<*>>()

/**
 * An explicit intent replaces the default one whole, so its url and navBarType extras are not
 * added.
 */
private fun <T : Activity> open(cls: Class<T>, navBarType: Int = 0, intent: Intent? = null): T = Robolectric.buildActivity(cls,
    intent ?: Intent(RuntimeEnvironment.getApplication(), cls).putExtra("url", "http://127.0.0.1/p").putExtra("navBarType", navBarType))
    .setup().also { opened.add(it) }.get()

/**
 * Every host shows its page in the view with id mainWebView.
 */
private val Activity.web get() = findViewById<NWebView>(R.id.mainWebView)

/** SimpleWebViewActivity (and FCSimpleWebViewActivity): plain page, toolbar types, error view, back through history. */
@RunWith(RobolectricTestRunner::class)
class SimpleWebViewActivityTest {
    @After
    fun close() = opened.onEach { it.pause().stop().destroy() }.clear()

    @Test
    fun toolbarAboveOrFloatingFadingInWithScroll() {
        val above = open(SimpleWebViewActivity::class.java, 1)
        // navBarType 1 puts the toolbar above the page; 2 makes it float over it.
        assertEquals(View.VISIBLE, above.findViewById<View>(R.id.fl_toolbarContainer).visibility)
        val floating = open(SimpleWebViewActivity::class.java, 2)
        assertEquals(View.VISIBLE, floating.findViewById<View>(R.id.fl_floatToolbarContainer).visibility)
        val title = floating.findViewById<TextView>(R.id.tv_titleName)
        // At the top the floating title is fully transparent.
        assertEquals(0f, title.alpha)
        // Scroll offsets are in pixels, so dp values are multiplied by density; 150 dp gives alpha
        // 0.5 and 600 dp gives full opacity.
        floating.web.scrollTo(0, (150 * floating.resources.displayMetrics.density).toInt())
        assertEquals(0.5f, title.alpha, 0.01f)
        floating.web.scrollTo(0, (600 * floating.resources.displayMetrics.density).toInt())
        assertEquals(1f, title.alpha)
    }

    @Test
    fun plainPageErrorViewRetryReloadsAndCloseFinishes() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start only launches the activity from another one; the test checks the intent's target.
        SimpleWebViewActivity.start(host, "http://127.0.0.1/p")
        assertEquals(SimpleWebViewActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        val page = open(FCSimpleWebViewActivity::class.java)
        val web = shadowOf(page.web)
        // With navBarType 0 the page uses a fragment without the bar.
        assertFalse(page.supportFragmentManager.findFragmentById(R.id.webFragment) is BarWebFragment)
        assertEquals("http://127.0.0.1/p", web.lastLoadedUrl)
        assertTrue(page.web.settings.javaScriptEnabled && page.web.settings.userAgentString.endsWith(" WifiCity/1.0.0"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.web.settings.mixedContentMode)
        // A failed host lookup shows the error view, which is the parent of error_retry_view.
        web.webViewClient.onReceivedError(page.web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", "http://127.0.0.1/p")
        val error = page.findViewById<View>(R.id.error_retry_view).parent as View
        assertEquals(View.VISIBLE, error.visibility)
        page.findViewById<View>(R.id.error_retry_view).performClick()
        // Retry hides the error and reloads exactly once.
        assertEquals(View.GONE to 1, error.visibility to web.reloadInvocations)
        // A second failure shows the error view again.
        web.webViewClient.onReceivedError(page.web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", "http://127.0.0.1/p")
        assertEquals(View.VISIBLE, error.visibility)
        page.findViewById<View>(R.id.error_close_view).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun locationOnlyOnceTheUserAllows() {
        val page = open(SimpleWebViewActivity::class.java)
        val allowed = mutableListOf<Boolean>()
        // The prompt's callback records each answer; none arrives before the user chooses.
        shadowOf(page.web).webChromeClient.onGeolocationPermissionsShowPrompt("http://127.0.0.1") { _, allow, _ -> allowed.add(allow) }
        assertEquals(emptyList<Boolean>(), allowed)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The grant reaches the callback only after the main looper runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), allowed)
    }

    @Test
    fun backStepsThroughHistoryBeforeLeaving() {
        val page = open(SimpleWebViewActivity::class.java, 1)
        shadowOf(page.web).setCanGoBack(true)
        // true means the back key was handled by going back in the page.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        page.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(2, shadowOf(page.web).goBackInvocations)
        // Two back steps, by key and by toolbar button, leave the activity open.
        assertFalse(page.isFinishing)
        shadowOf(page.web).setCanGoBack(false)
        page.findViewById<View>(R.id.iv_back).performClick()
        // With no history left, the button finishes the activity without another goBack.
        assertEquals(2, shadowOf(page.web).goBackInvocations)
        assertTrue(page.isFinishing)
    }
}

/** WebViewActivity: title, close shown only with history, back through history, close. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @Test
    fun titleBarBackAndClose() {
        val page = open(WebViewActivity::class.java)
        val web = shadowOf(page.web)
        val close = page.findViewById<View>(R.id.mainWebClose)
        assertEquals("http://127.0.0.1/p", web.lastLoadedUrl)
        web.webChromeClient.onReceivedTitle(null, "标题")
        assertEquals("标题", page.findViewById<TextView>(R.id.mainWebTitle).text.toString())
        web.webViewClient.onPageFinished(null, "http://127.0.0.1/p")
        // After the first page, with no history, close stays hidden; once the view can go back it
        // shows.
        assertEquals(View.GONE, close.visibility)
        web.setCanGoBack(true)
        web.webViewClient.onPageFinished(null, "http://127.0.0.1/p2")
        assertEquals(View.VISIBLE, close.visibility)

        page.findViewById<View>(R.id.mainWebBack).performClick()
        page.onBackPressed()
        // The title-bar back button and the system back each go back once.
        assertEquals(2, web.goBackInvocations)
        assertFalse(page.isFinishing)
        close.performClick()
        assertTrue(page.isFinishing)

        val first = open(WebViewActivity::class.java)
        first.onBackPressed()
        // With no history, back finishes the activity without calling goBack.
        assertEquals(0, shadowOf(first.web).goBackInvocations)
        assertTrue(first.isFinishing)
    }
}
