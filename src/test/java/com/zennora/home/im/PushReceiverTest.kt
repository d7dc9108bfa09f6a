/*
 * Accepts the privacy dialog on SplashActivity so the push receiver is registered, then broadcasts
 * a MESSAGE_ARRIVED intent for agent-n. The test expects exactly one stored RongIM message for
 * that target and exactly one notification, whose content intent starts an activity with agent-n
 * as its targetId query parameter.
 */
package com.zennora.home.im

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import com.zennora.home.*
import com.zennora.home.ui.SplashActivity
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** Pushes after the privacy consent (initLazy registers FNotificationReceiver). */
@RunWith(RobolectricTestRunner::class)
class PushReceiverTest {
    @Test
    fun arrivedPushIsDeliveredOnceAndItsNotificationOpensTheChat() {
        Backend.server
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Clicking btn_ok gives the consent; the receiver is registered only after that.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()

        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent("io.rong.push.intent.MESSAGE_ARRIVED")
            .putExtra("targetId", "agent-n").putExtra("targetUserName", "经纪人").putExtra("pushContent", "房子还在"))
        // Broadcasts are delivered on the main looper, so it is idled before counting.
        ShadowLooper.idleMainLooper()
        assertEquals(1, RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "agent-n").size)

        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent.send()
        ShadowLooper.idleMainLooper()
        assertEquals("agent-n", shadowOf(app).nextStartedActivity.data!!.getQueryParameter("targetId"))
    }
}
