/*
 * Drives MainActivity under Robolectric through the cells of its CommonTabLayout: each test builds
 * a fresh activity, clicks child views and asserts the current tab, started intents, toasts, the
 * unread badge or the debug flag. The @Before step starts the local server and sets the two SpUtil
 * flags that change behaviour, use_debug and isHaveLogin, to false, so each test starts logged out
 * and outside the debug env. The helpers find the layout by R.id.tab_layout and take a cell by
 * child index, so cell 0 is the first tab and cell 1 the message tab.
 */
package com.zennora.home

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.SpUtil
import com.base.ui.tablayout.CommonTabLayout
import com.eltetor.base.webview.event.UnreadMsgEvent
import com.lantern.auth.openapi.WkLogin
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.support.v7.app.AlertDialog

/** MainActivity on the bundled tabs (房产, 消息, 我): selection, the login gate, the badge, back and the debug switch. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun reset() {
        Backend.server
        SpUtil.put("use_debug", false)
        SpUtil.put("isHaveLogin", false)
    }

    @Test
    fun selectsFirstShowSavedAndIntentTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(0, tabs(controller.get()).getCurrentTab())
        // select_pos in a new intent switches to that index, here 2.
        controller.newIntent(Intent().putExtra("select_pos", 2))
        assertEquals(2, tabs(controller.get()).getCurrentTab())
        // An intent without select_pos is expected to land on tab 1 rather than keep 2, and
        // recreate() keeps that tab through the saved state.
        controller.newIntent(Intent())
        assertEquals(1, tabs(controller.get()).getCurrentTab())
        controller.recreate()
        assertEquals(1, tabs(controller.get()).getCurrentTab())

        // A saved Bundle with select_pos 2 passed to setup restores that tab on a brand-new
        // controller.
        val saved = Bundle().apply { putInt("select_pos", 2) }
        val recreated = Robolectric.buildActivity(MainActivity::class.java).setup(saved).get()
        assertEquals(2, tabs(recreated).getCurrentTab())
    }

    @Test
    fun loggedOutMessageTabStartsLogin() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Logged out, clicking the message cell starts the sign-in action at once, and the current
        // tab still moves to 1.
        cell(main, 1).performClick()
        assertEquals(WkLogin.ACTION_LOGIN_RESULT, shadowOf(main).nextStartedActivity.action)
        assertEquals(1, tabs(main).getCurrentTab())

        // after an earlier login, the quick-login dialog comes first
        SpUtil.put("isHaveLogin", true)
        // Cell 0 is clicked first so that cell 1 is selected again from another tab.
        cell(main, 0).performClick()
        cell(main, 1).performClick()
        // With isHaveLogin true nothing starts yet; the quick-login AlertDialog shows instead, and
        // only its positive button, once the looper idles, starts the sign-in action.
        assertNull(shadowOf(main).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("使用快捷登录", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WkLogin.ACTION_LOGIN_RESULT, shadowOf(main).nextStartedActivity.action)
        assertEquals(1, tabs(main).getCurrentTab())
    }

    @Test
    fun unreadCountShowsAndHidesBadge() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The badge is the second child of the message cell's view group.
        val badge = (cell(main, 1) as ViewGroup).getChildAt(1) as TextView
        assertEquals(View.GONE, badge.visibility)
        // A received RongIM message raises the unread count to 1, which shows the badge with text
        // "1" without idling the looper.
        RongIM.getInstance().receiveMessage(Message.obtain("agent-1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi")))
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString())

        // UnreadMsgEvent sets the count directly; the main looper must idle for the subscriber to
        // run, and a count of 0 hides the badge.
        EventBus.getDefault().post(UnreadMsgEvent(7))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("7", badge.text.toString())
        EventBus.getDefault().post(UnreadMsgEvent(0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, badge.visibility)
    }

    @Test
    fun secondBackWithinTwoSecondsFinishes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first back only shows the toast and keeps the activity; a second one within the two
        // seconds finishes it.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun ninthReselectOfFirstTabTogglesDebugEnv() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Eight reselects of tab 0 show nothing and leave isDebugEnv false; the ninth switches it
        // to true and toasts.
        repeat(8) { cell(main, 0).performClick() }
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(MainApplication.isDebugEnv())
        cell(main, 0).performClick()
        assertEquals("已切换到测试环境", ShadowToast.getTextOfLatestToast())
        assertTrue(MainApplication.isDebugEnv())
    }

    private fun tabs(main: MainActivity) = main.findViewById<CommonTabLayout>(R.id.tab_layout)

    private fun cell(main: MainActivity, position: Int): View = tabs(main).getChildAt(position)
}
