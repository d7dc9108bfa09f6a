/*
 * Exercises the chat screen and its voice helpers against the local backend. openChat saves a
 * logged-in account, asks RongIM to start a private chat and builds ConversationActivity from the
 * intent that call started; messages reads what RongIM holds for one target. Voice messages carry
 * an optional extra, which for received ones is the JSON of an AudioSrc holding the download URL.
 * Tests wait on the main looper for work done on background threads, such as upload, download and
 * playback.
 */
package com.zennora.home.im

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import com.google.gson.Gson
import com.zennora.home.*
import com.zennora.home.im.utils.DownLoadUtils
import com.zennora.home.im.utils.LoadListener
import com.zennora.home.im.utils.VoiceMsgUtil
import com.zennora.home.mine.*
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation.ConversationType.PRIVATE
import io.rong.imlib.model.Message
import io.rong.message.*
import java.io.File
import java.net.URL
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource

/** The chat screen, ConversationFragmentEX. */
@RunWith(RobolectricTestRunner::class)
class ConversationTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Logged in, opens the chat with [target] as the conversation list does. */
    private fun openChat(target: String): ConversationActivity {
        FAccountManager.saveAndRefreshUserInfo(FInfoBean("用户", Backend.server.url + "files/avatar.png", "u1", "me1",
            "13800000078", 0, "tok", "ft", "138****78"))
        RongIM.getInstance().startPrivateChat(app, target, "经纪人")
        return Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun messages(target: String) = RongIM.getInstance().getMessages(PRIVATE, target)

    private fun voice(target: String, uri: Uri, extra: String? = null) =
        Message.obtain(target, PRIVATE, VoiceMessage(uri).apply { this.extra = extra })

    @Test
    fun voiceIsUploadedThenSentWithItsUrl() {
        openChat("agent-v")
        val file = File(app.cacheDir, "rec.aac").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        RongIM.getInstance().sendMessage(voice("agent-v", Uri.fromFile(file)), null, null, null)
        // Sending a local voice file does not add it straight away; it appears only after the
        // upload finishes.
        assertTrue(messages("agent-v").isEmpty())

        waitUntil { messages("agent-v").isNotEmpty() }
        // The sent message's extra is JSON whose audioSrc URL serves exactly the recorded bytes.
        val url = Gson().fromJson((messages("agent-v").single().content as VoiceMessage).extra, AudioSrc::class.java).audioSrc
        assertArrayEquals(file.readBytes(), URL(url).readBytes())
    }

    @Test
    fun downloadWithoutContentLengthFinishes() {
        val file = File(app.cacheDir, "chunked.aac")
        var done: String? = null
        // A content length of -1 means the size is unknown; onFinish must still fire with the
        // target path once all three bytes are written.
        DownLoadUtils.getInstance().writeFileSdCard(ResponseBody.create(null, -1, Buffer().write(byteArrayOf(1, 2, 3))), file, object : LoadListener {
            override fun onFailure(msg: String) {}
            override fun onFinish(absolutePath: String) { done = absolutePath }
        })
        waitUntil { done == file.absolutePath }
        assertArrayEquals(byteArrayOf(1, 2, 3), file.readBytes())
    }

    @Test
    fun failedUploadShowsItsMessageAndNeverSends() {
        openChat("agent-f")
        // gone.aac is never created, so the upload fails; the toast carries the failure text and
        // nothing is sent.
        RongIM.getInstance().sendMessage(voice("agent-f", Uri.fromFile(File(app.cacheDir, "gone.aac"))), null, null, null)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("未找到音频文件", ShadowToast.getTextOfLatestToast())
        assertTrue(messages("agent-f").isEmpty())
    }

    @Test
    fun cannedReplyIsSentAsTextAndClosesThePopup() {
        openChat("agent-c").findViewById<View>(R.id.rc_send_custom_text).performClick()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        // Measured and laid out by hand so findViewHolderForAdapterPosition returns a holder.
        val list = (popup.contentView as RecyclerView).apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("请问房子在吗？", (messages("agent-c").single().content as TextMessage).content)
        assertFalse(popup.isShowing)
    }

    @Test
    fun playingDownloadsTheVoiceOnceThenUsesTheCache() {
        val list = openChat("agent-p").findViewById<ListView>(R.id.rc_list)
        val url = Backend.server.url + "files/avatar.png"
        val cache = File(VoiceMsgUtil.getFilePath(app, url))
        val played = ArrayList<ShadowMediaPlayer>()
        // Every data source reports a 1000 ms duration with no preparation delay, and each created
        // player is recorded so the test can see what was played.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> played.add(player) }
        // Receives a voice message pointing at url and clicks its row, the last one in the list
        // adapter.
        fun receiveAndTap() {
            RongIM.getInstance().receiveMessage(voice("agent-p", Uri.parse(url), Gson().toJson(AudioSrc(url))))
            val last = list.adapter.count - 1
            list.performItemClick(list.adapter.getView(last, null, list), last, 0)
        }

        receiveAndTap()
        waitUntil { played.isNotEmpty() }
        // The first play downloads url into the path from VoiceMsgUtil.getFilePath and plays that
        // file until STARTED.
        assertArrayEquals(URL(url).readBytes(), cache.readBytes())
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(cache)), played.single().dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, played.single().state)

        // Then the cached copy plays at once, not downloaded again.
        cache.writeBytes(byteArrayOf(9))
        receiveAndTap()
        assertEquals(played[0].dataSource, played[1].dataSource)
        assertArrayEquals(byteArrayOf(9), cache.readBytes())
    }
}
