/*
 * Checks which tab list MainActivity builds, and which fang host URLConfig takes, from each
 * configuration source. The first class clears preConfig and use_debug, then seeds them to pick a
 * source before launching; the second writes tabs.json into the directory named by backend.data,
 * calls initLazy to fetch it and waits until the reply is stored. The shared helpers launch
 * MainActivity, find its tab layout and pair each tab title with the page of the fragment at the
 * same position, so tabPages gives one "title: page" string per tab.
 */
package com.zennora.home

import android.view.ViewGroup
import android.widget.TextView
import app.util.SpUtil
import com.base.ui.tablayout.CommonTabLayout
import com.eltetor.base.webview.BaseWebFragment
import com.zennora.home.config.URLConfig
import com.zennora.home.im.FConversationListFragment
import com.zennora.home.mine.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Tabs when this run got no server reply: the test asset in debug env, else the stored reply, else config.json. */
@RunWith(RobolectricTestRunner::class)
class MainTabConfigTest {
    @Before
    fun reset() {
        Backend.server
        SpUtil.put("use_debug", false)
        SpUtil.put("preConfig", "")
    }

    @Test
    fun debugEnvReadsTestAssetOverStoredReply() {
        // With use_debug on, the stored reply is ignored and the test asset decides both the tabs
        // and the host.
        SpUtil.put("preConfig", STORED)
        SpUtil.put("use_debug", true)
        val main = launchMain()
        assertEquals(listOf("房产: web https://m-test.example.com/appsite/#/?source=lsla&tab_idx=second", "消息: messages", "我: me"), tabPages(main))
        assertEquals("m-test.example.com", URLConfig.fangHost)
    }

    @Test
    fun storedReplyBeforeAsset() {
        SpUtil.put("preConfig", STORED)
        val main = launchMain()
        // The stored order is kept as given (ids 6, 1, 5), and the tab marked firstShow, at index
        // 1, starts selected.
        assertEquals(listOf("我: me", "看房: web https://stored.example.com/list", "消息: messages"), tabPages(main))
        assertEquals(1, tabLayout(main).getCurrentTab())
        // fangHost is the host part of currentHost, without scheme or trailing slash.
        assertEquals("stored.example.com", URLConfig.fangHost)
    }

    @Test
    fun assetWhenNothingStored() {
        val main = launchMain()
        assertEquals(listOf("房产: web https://m.example.com/appsite/#/?source=lsla&tab_idx=second", "消息: messages", "我: me"), tabPages(main))
        assertEquals("m.example.com", URLConfig.fangHost)
    }

    private companion object {
        /**
         * Raw JSON in the shape of a server reply: home_tabs entries with id, title, an optional
         * link and firstShow, plus currentHost.
         */
        const val STORED = """{"home_tabs":[{"id":6,"title":"我"},
            {"id":1,"title":"看房","link":"https://stored.example.com/list","firstShow":true},
            {"id":5,"title":"消息"}],"currentHost":"https://stored.example.com"}"""
    }
}

/** Tabs from this run's server reply, kept only for ids in AppConfig.TAB_CONFIG; a reply with none falls back to the stored one. */
@RunWith(RobolectricTestRunner::class)
class MainServerTabsTest {
    @Test
    fun serverReplyFilteredThenEmptyReplyFallsBackToStored() {
        val data = Files.createTempDirectory("backend-data").toFile()
        // The data directory is named through backend.data before Backend.server is touched in
        // this test.
        System.setProperty("backend.data", data.path)
        Backend.server
        SpUtil.put("preConfig", "")
        File(data, "tabs.json").writeText("""{"home_tabs":[{"id":3,"title":"看房","link":"https://a.example.com/list"},
            {"id":2,"title":"直播","link":"https://a.example.com/live"},
            {"id":6,"title":"我"},{"id":5,"title":"消息","link":"","firstShow":true}],
            "currentHost":"https://a.example.com"}""")
        MainApplication.instance.initLazy()
        // initLazy fetches in the background; the looper runs until the reply is written to
        // preConfig, and that string is kept for the comparison below.
        waitUntil { SpUtil.get("preConfig", "") != "" }
        val stored = SpUtil.get("preConfig", "")
        val main = launchMain()
        // Id 2 is dropped from this reply, the rest keep their order, and firstShow on the last
        // kept tab selects index 2; its empty link still gives the messages page.
        assertEquals(listOf("看房: web https://a.example.com/list", "我: me", "消息: messages"), tabPages(main))
        assertEquals(2, tabLayout(main).getCurrentTab())
        assertEquals("a.example.com", URLConfig.fangHost)

        // no tab of this reply is known: nothing is stored, the stored reply is shown as it was kept
        File(data, "tabs.json").writeText("""{"home_tabs":[{"id":2,"title":"直播","link":"https://b.example.com/live","firstShow":true}],
            "currentHost":"https://b.example.com"}""")
        MainApplication.instance.initLazy()
        // Waiting on fangHost works because the host still changes to b.example.com when no tab of
        // the reply is kept.
        waitUntil { URLConfig.fangHost == "b.example.com" }
        assertEquals(stored, SpUtil.get("preConfig", ""))
        // Read back from preConfig, the earlier reply now shows all four of its tabs, 直播 included,
        // in the order it was received.
        assertEquals(listOf("看房: web https://a.example.com/list", "直播: web https://a.example.com/live", "我: me", "消息: messages"),
                tabPages(launchMain()))
    }
}

private fun launchMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

private fun tabLayout(main: MainActivity) = main.findViewById<CommonTabLayout>(R.id.tab_layout)

/** Each tab as "title: page", the page being its fragment (a web page with the URL it loaded, messages or me). */
private fun tabPages(main: MainActivity): List<String> {
    val tabs = tabLayout(main)
    // Each cell is a ViewGroup whose first child is a ViewGroup holding the title TextView at
    // index 1.
    val titles = (0 until tabs.childCount).map { (((tabs.getChildAt(it) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1) as TextView).text }
    // Fragments become pages in fragment-manager order and others are skipped, so zip relies on
    // that order matching the tabs and cuts to the shorter list.
    val pages = main.supportFragmentManager.fragments.mapNotNull {
        when (it) {
            is BaseWebFragment -> "web " + shadowOf(it.getWebView()).lastLoadedUrl
            is FConversationListFragment -> "messages"
            is MineFragment -> "me"
            else -> null
        }
    }
    return titles.zip(pages) { t, p -> "$t: $p" }
}
