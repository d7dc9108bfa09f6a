/*
 * Drives JsBridge on SimpleWebViewActivity and MainActivity pages under Robolectric, checking
 * routing by page id, reloads, new pages and browsers, client info, sharing and login callbacks.
 * Results are read from the web view shadows' evaluated JavaScript and from started activities.
 */
package com.eltetor.base.webview

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import app.base.R
import app.base.event.LoginResultEvent
import app.util.SpUtil
import com.lantern.auth.openapi.WkLogin
import com.zennora.home.Backend
import com.zennora.home.MainActivity
import com.zennora.home.MainApplication
import com.zennora.home.mine.FAccountManager
import com.zennora.home.mine.LoginAuthResultActivity
import com.zennora.home.waitUntil
import com.zennora.open.sec.UdidManager
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast

// What pages ask through window.wifi_native_call. Each class runs in its own JVM.
private val opened = mutableListOf<ActivityController<SimpleWebViewActivity>>()
/**
 * The application's shadow, read for the activities started by the code under test.
 */
private val app get() = shadowOf(RuntimeEnvironment.getApplication())

/** Opens a page in SimpleWebViewActivity; returns its web view. */
private fun page(intent: Intent = Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity::class.java).putExtra("url", "http://127.0.0.1/p")): NWebView =
    Robolectric.buildActivity(SimpleWebViewActivity::class.java, intent).setup().also { opened.add(it) }.get().findViewById(R.id.mainWebView)

/**
 * Each page is paused, stopped and destroyed in that order, then the list is emptied for the next
 * test.
 */
private fun closePages() = opened.onEach { it.pause().stop().destroy() }.clear()
private val NWebView.bridge get() = shadowOf(this).getJavascriptInterface("wifi_native_call") as JsBridge
/**
 * getWebviewId answers with JSON whose id field names this page; messages and reloads address
 * pages by it.
 */
private val NWebView.pageId get() = JSONObject(bridge.getWebviewId()).getString("id")
/**
 * The last JavaScript run on the view, or null when nothing was evaluated.
 */
private val NWebView.evaluated: String? get() = shadowOf(this).lastEvaluatedJavascript
/**
 * The request lists this page itself in pageIds, so it is the page to be called back.
 */
private fun NWebView.login(callback: String) = bridge.postNativeEvent("""{"func":"login","data":{"callback":"$callback","pageIds":["$pageId"]}}""")
/**
 * Pops started activities one by one until a login-result intent turns up; the ones before it are
 * consumed, and null means none of them was one.
 */
private fun loginStarted(): Intent? = generateSequence { app.nextStartedActivity }.firstOrNull { it.action == WkLogin.ACTION_LOGIN_RESULT }

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    @After
    fun close() = closePages()

    @Test
    fun targetMessageReachesListedPagesAndBroadcastReachesAll() {
        val (a, b, c) = listOf(page(), page(), page())
        // Only b is listed in pageIds, so it alone gets the call, with the data as a JavaScript
        // string.
        a.bridge.postWebEvent("""{"eventType":"target","pageIds":["${b.pageId}"],"callback":"onMsg","data":"hi"}""")
        assertEquals("javascript:window.onMsg(\"hi\")", b.evaluated)
        // The elvis form passes only when both a and c evaluated nothing.
        assertNull(a.evaluated ?: c.evaluated)
        a.bridge.postWebEvent("""{"eventType":"broadcast","callback":"onAll","data":"x"}""")
        listOf(a, b, c).forEach { assertEquals("javascript:window.onAll(\"x\")", it.evaluated) }
        a.bridge.postWebEvent("""{"eventType":"broadcast","callback":"onAll","data":"say \"hi\""}""")
        // Quotes in data are escaped for the string literal: say "hi" arrives as "say \"hi\"".
        assertEquals("javascript:window.onAll(\"say \\\"hi\\\"\")", c.evaluated)
    }

    @Test
    fun reloadPageReloadsOnlyThePageWithThatId() {
        val (a, b) = listOf(page(), page())
        a.bridge.reloadPage("""{"id":"${b.pageId}"}""")
        // Sent from a with b's id, so a has 0 reloads and b has 1.
        assertEquals(0 to 1, shadowOf(a).reloadInvocations to shadowOf(b).reloadInvocations)
    }

    @Test
    fun openBrowserOpensToolbarPageAndSystemBrowser() {
        val a = page()
        a.bridge.openBrowser("""{"navBarType":1}""")
        assertNull(app.nextStartedActivity)
        a.bridge.openBrowser("""{"url":"http://127.0.0.1/next","navBarType":2}""")
        // page() builds the started intent as a new page, whose first load must be the given url.
        assertEquals("http://127.0.0.1/next", shadowOf(page(app.nextStartedActivity)).lastLoadedUrl)
        assertEquals(View.VISIBLE, opened.last().get().findViewById<View>(R.id.fl_floatToolbarContainer).visibility)
        a.bridge.postNativeEvent("""{"func":"openSystemBrowser","data":{"url":"http://127.0.0.1/sys"}}""")
        val view = app.nextStartedActivity
        // openSystemBrowser hands the url to a plain ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW to Uri.parse("http://127.0.0.1/sys"), view.action to view.data)
    }

    @Test
    fun clientInfoWithAndWithoutLoggedInUser() {
        // Backend.server is read before any page is opened.
        Backend.server
        // Setting udidRef directly makes the id known without the network lookup.
        UdidManager.UdidManagerHolder.getInstance().udidRef.set("dhid-1")
        val a = page()
        val out = JSONObject(a.bridge.getClientInfo())
        assertEquals("dhid-1" to "official", out.getString("dhid") to out.getString("channel"))
        assertTrue(out.has("imei") && out.has("appVersion") && !out.has("userId"))

        WkLogin.login(opened.last().get(), "MOBILE")
        // The result activity is built from the intent that WkLogin started, which completes the
        // login.
        Robolectric.buildActivity(LoginAuthResultActivity::class.java, loginStarted()).setup()
        // waitUntil polls until the account manager reports a login.
        waitUntil { FAccountManager.isLogin() }
        val user = JSONObject(a.bridge.getClientInfo())
        val account = FAccountManager.getAccountInfo()!!
        assertEquals(account.userId to account.fToken, user.getString("userId") to user.getString("fToken"))
    }

    @Test
    fun tabPageLoadsItsLinkCloseBrowserSparesHomeAndGoHomeOpensIt() {
        Backend.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = main.findViewById<NWebView>(R.id.mainWebView)
        // The tab page loads the link of the first tab config.
        assertEquals(MainApplication.instance.getTabConfigs()[0].getLink(), shadowOf(tab).lastLoadedUrl)
        tab.bridge.closeBrowser()
        assertFalse(main.isFinishing)
        val a = page()
        a.bridge.goHome()
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        a.bridge.closeBrowser()
        // closeBrowser spares MainActivity but finishes a plain page.
        assertTrue(opened.last().get().isFinishing)
        tab.bridge.postNativeEvent("""{"func":"openChatList"}""")
        // openChatList while logged out starts the login.
        assertNotNull(loginStarted())
    }
}

/** Sharing to WeChat from a page, through BaseWebFragment to WeChatShareUtil; WeChat is not installed here. */
@RunWith(RobolectricTestRunner::class)
class PageShareTest {
    /**
     * Both argument prefixes end in a comma so a last field can be appended; dropLast(1) drops
     * that comma, giving arguments with no description.
     */
    private val urlPage = """"shareType":"urlPage","url":"http://127.0.0.1/h","picUrl":"http://127.0.0.1/p.png","title":"房源","""
    private val miniPage = """"shareType":"miniProgramPage","webPageUrl":"http://127.0.0.1/h","picUrl":"http://127.0.0.1/p.png","title":"房源","miniId":"gh_1","path":"/p","""
    private fun NWebView.share(data: String) = bridge.postNativeEvent("""{"func":"shareToWechat","data":{$data}}""")

    @After
    fun close() = closePages()

    @Test
    fun sharesReachWeChatShareUtilAndShowNotInstalled() {
        val a = page()
        a.share(urlPage + """"description":"好房","targetScene":1""")
        // Each accepted share ends in this toast from WeChatShareUtil.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
        a.share(miniPage + """"description":"好房"""")
        // The mini-program share, with no targetScene, shows the same toast, making two.
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun unknownTypeIncompleteArgumentsOrFinishingPageGetNothing() {
        val a = page()
        // An unknown shareType, a missing description and a share from a finishing page must all
        // show nothing.
        a.share(""""shareType":"video","url":"http://127.0.0.1/h"""")
        a.share(urlPage.dropLast(1))
        a.share(miniPage.dropLast(1))
        opened.last().get().finish()
        a.share(urlPage + """"description":"好房"""")
        assertEquals(0, ShadowToast.shownToastCount())
    }
}

/** Logged out, MainActivity forces login and the result reaches the listed page only; logged in before, the page offers quick login and a failed login drops the request. */
@RunWith(RobolectricTestRunner::class)
class PageLoginTest {
    @Test
    fun pageLoginCallsBackListedPageOnlyAndFailedLoginClearsRequest() {
        Backend.server
        val tab = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<NWebView>(R.id.mainWebView)
        // b is opened and then paused, so a background page and the tab are both there to be left
        // out of the callback.
        val b = page()
        opened.last().pause()
        val a = page()
        a.login("onLogin")
        Robolectric.buildActivity(LoginAuthResultActivity::class.java, loginStarted()!!).setup()
        // The callback arrives asynchronously, so the test polls for it.
        waitUntil { a.evaluated != null }
        val js = a.evaluated!!
        assertTrue(js, js.startsWith("javascript:window.onLogin({") && js.endsWith("})"))
        // The argument between onLogin( and the closing ) is the user JSON.
        val json = JSONObject(js.substringAfter("onLogin(").dropLast(1))
        val user = FAccountManager.getAccountInfo()!!
        assertEquals(user.userId to user.fToken, json.getString("userId") to json.getString("fToken"))
        assertNull(b.evaluated ?: tab.evaluated)

        // With isHaveLogin set, the page asks in a dialog first instead of starting the login at
        // once.
        SpUtil.put("isHaveLogin", true)
        a.login("onQuick")
        assertNull(loginStarted())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs what the button click posted, which starts the login.
        shadowOf(Looper.getMainLooper()).idle()
        val result = loginStarted()!!
        // The failed result arrives before the result activity runs, and that activity then
        // finishes on its own.
        EventBus.getDefault().post(LoginResultEvent(false))
        val second = Robolectric.buildActivity(LoginAuthResultActivity::class.java, result).setup().get()
        waitUntil { second.isFinishing }
        // a still holds the JavaScript of the first login, so nothing new was called back.
        assertEquals(js, a.evaluated)
    }
}
