/*
 * Logs in by saving an account directly, adds one RongIM conversation, then logs out through
 * SettingActivity's confirm dialog. After the looper runs, the test expects the account, stored
 * accounts and conversations to be gone, the settings screen finishing and the already open me tab
 * switched to its logged-out views, while isHaveLogin stays true so a later login offers quick
 * login.
 */
package com.zennora.home.mine

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.*
import app.util.SpUtil
import com.zennora.home.*
import io.rong.imkit.RongIM
import io.rong.imlib.model.*
import io.rong.message.TextMessage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** Logout from the settings screen, and the "me" tab after it. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Test
    fun logoutClearsTheAccountAndMeTabShowsLoggedOut() {
        FAccountManager.saveAndRefreshUserInfo(FInfoBean("用户", Backend.server.url + "files/avatar.png", "u1", "me1",
            "13800000078", 0, "tok", "ft", "138****78"))
        // One conversation exists before logout, so the empty list afterwards proves it was
        // cleared.
        RongIM.getInstance().receiveMessage(Message.obtain("agent", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi")))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val mine = meTab(main)

        mine.findViewById<View>(R.id.setting_view).performClick()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.tv_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The looper is idled so the dialog's click and what it posts run before the checks.
        ShadowLooper.idleMainLooper()

        assertFalse(FAccountManager.isLogin())
        assertTrue(FAccountDao.getAccounts().isEmpty())
        assertTrue(RongIM.getInstance().conversationList.isEmpty())
        assertTrue(settings.isFinishing)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.ll_login).visibility)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.tv_mobile).visibility)
        assertEquals(true, SpUtil.get("isHaveLogin", false))
    }
}
