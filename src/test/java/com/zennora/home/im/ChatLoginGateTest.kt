/*
 * Follows one chat request made while logged out: a ChatEvent carrying a RichContent card makes
 * MainActivity start only the sign-in action, LoginAuthResultActivity completes the login against
 * the local backend, and MainActivity then starts the chat. The test checks that the card is sent
 * exactly once: when the chat opens, not again after pause and resume, and not again on a later
 * LoginResultEvent, with MainApplication.sendRichContent cleared after sending.
 */
package com.zennora.home.im

import app.base.event.LoginResultEvent
import com.eltetor.base.webview.event.*
import com.lantern.auth.openapi.WkLogin
import com.zennora.home.*
import com.zennora.home.mine.*
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation.ConversationType.PRIVATE
import io.rong.message.RichContentMessage
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** openChat with a card while logged out: login, then the chat opens and sends the card once. */
@RunWith(RobolectricTestRunner::class)
class ChatLoginGateTest {
    @Test
    fun chatAskedWhileLoggedOutLogsInThenOpensAndSendsTheCardOnce() {
        val logo = Backend.server.url + "files/avatar.png"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val card = RichContent("两室", "近地铁", "https://m.example.com/h/1", logo).apply { targetId = "agent-g" }
        EventBus.getDefault().post(ChatEvent("经纪人", logo, "agent-g", card))

        val signIn = shadowOf(main).nextStartedActivity
        assertEquals(WkLogin.ACTION_LOGIN_RESULT, signIn.action)
        // Only the sign-in activity is started before login; the chat waits for it.
        assertNull(shadowOf(main).nextStartedActivity)
        val auth = Robolectric.buildActivity(LoginAuthResultActivity::class.java, signIn).setup().get()
        waitUntil { auth.isFinishing }
        assertTrue(FAccountManager.isLogin())

        val open = shadowOf(main).nextStartedActivity
        // The name from the event is registered as agent-g's user info before the chat opens.
        assertEquals("经纪人", RongIM.getInstance().getUserInfo("agent-g").name)
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, open).setup()
        val sent = RongIM.getInstance().getMessages(PRIVATE, "agent-g").single().content as RichContentMessage
        assertEquals(listOf("两室", "https://m.example.com/h/1"), listOf(sent.title, sent.url))
        assertNull(MainApplication.sendRichContent)
        chat.pause().resume()
        assertEquals(1, RongIM.getInstance().getMessages(PRIVATE, "agent-g").size)
        // A repeated login result must not start the chat again.
        EventBus.getDefault().post(LoginResultEvent(true))
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
