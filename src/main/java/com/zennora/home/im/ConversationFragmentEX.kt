/*
 * Adds two behaviours to the RongIM conversation screen: a popup of canned text replies, and voice
 * messages whose audio file is uploaded before they are sent. onViewCreated builds the popup,
 * makes the rc_send_custom_text view open it, and registers sendMsgListener on the RongIM
 * instance. From then on, outgoing messages pass through its onSend, which hands voice messages to
 * handleVoiceMsg. A voice message without extra is stopped and its file uploaded through
 * VoiceMsgUtil. It is then sent again with the upload result stored as AudioSrc JSON in extra,
 * which FangVoiceMsgProvider reads on playback. onResume separately sends any rich content left
 * pending in MainApplication.sendRichContent.
 */
package com.zennora.home.im

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast

import app.base.log.Logger
import app.util.DeviceInfo

import com.google.gson.Gson
import com.zennora.home.MainApplication
import com.zennora.home.R
import com.zennora.home.im.utils.VoiceBack
import com.zennora.home.im.utils.VoiceMsgUtil

import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationFragment
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.RichContentMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage

import java.io.File
import java.util.ArrayList


class ConversationFragmentEX : ConversationFragment() {
    val TAG = "msgEx"
    /**
     * Built once by initPopWindow in onViewCreated and null until then, so the ?. calls on it do
     * nothing before the view exists.
     */
    private var customMsgPop: PopupWindow? = null
    /**
     * Set in onViewCreated; the popup drops down from this view.
     */
    private var anchorView: View? = null

    /**
     * Once registered in onViewCreated, this sees each message RongIM is about to send. onSend may
     * replace or cancel the message, and onSent gets the outcome.
     */
    private val sendMsgListener = object : RongIM.OnSendMessageListener {
        override fun onSend(message: Message?): Message? {  //消息发送前会进入 onSend()方法
            val messageContent = message?.content

            // Only voice messages are rerouted; everything else is returned untouched.
            if (message != null && messageContent is VoiceMessage) {

                Logger.instance.logDebug(TAG, "messageContent.uri : "+messageContent.uri)
                // Returns null while the upload is still to be done, or the message itself once
                // extra is set.
                return handleVoiceMsg(message,messageContent)

            } else {
                return message
            }
        }

        override fun onSent(message: Message?, code: RongIM.SentMessageErrorCode?): Boolean {   //消息发送后进入 onSent()方法
            val messageContent = message?.content
            if (message?.sentStatus == Message.SentStatus.FAILED) {//消息发送失败
                when (code) {
                    RongIM.SentMessageErrorCode.NOT_IN_CHATROOM -> {}
                    RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION -> {}
                    RongIM.SentMessageErrorCode.NOT_IN_GROUP -> {}
                    RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST -> {}
                    else -> {}
                }
            }

            // Only logs one field per content type: the text, the remote image address, the voice
            // uri or the rich content text.
            when (messageContent) {
                is TextMessage -> {
                    Logger.instance.logDebug(TAG, "onSent-TextMessage:" + messageContent.content)//这里可以查看发送文本消息的具体内容
                }
                is ImageMessage -> {
                    Logger.instance.logDebug(TAG, "onSent-ImageMessage:" + messageContent.remoteUri)//这里可以查看发送的图片消息在融云服务器的地址
                }
                is VoiceMessage -> {
                    Logger.instance.logDebug(TAG, "onSent-VoiceMessage:" + messageContent.uri)
                }

                is RichContentMessage -> {
                    Logger.instance.logDebug(TAG, "onSent-RichContentMessage:" + messageContent.content)
                }
                else -> {
                    Logger.instance.logDebug(TAG, "onSent-其他消息，自己来判断处理")

                }
            }
            return false
        }
    }

    /**
     * Fills the popup's RecyclerView with five fixed phrases; tapping one sends it as a text
     * message and closes the popup. The click listener reads customMsgPop only when tapped. This
     * matters because initPopWindow calls this method before customMsgPop is assigned.
     */
    private fun initCustomMsgList(view: View) {
        val rvCustomMsg: RecyclerView = findViewById(view, R.id.rv_custom_msg)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvCustomMsg.layoutManager = layoutManager
        val list = ArrayList<String>()
        list.add("你好，在吗？")
        list.add("请问房子在吗？")
        list.add("什么时候能看房")
        list.add("怎么联系你")
        list.add("谢谢，我再看看")
        val adapter = RecycleViewAdapter(context, list)
        rvCustomMsg.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rvCustomMsg.adapter = adapter
        adapter.itemClickListener = object : RecycleViewAdapter.MsgItemClickListener {
            override fun itemClick(msg: String) {
                sendCustomMsg(msg)
                customMsgPop?.dismiss()
            }
        }
    }

    /**
     * The popup spans the screen width and is 200 dp tall. The background drawable together with
     * isOutsideTouchable lets a tap outside close it.
     */
    private fun initPopWindow() {
        val popupView = LayoutInflater.from(context).inflate(R.layout.rc_custom_msg, null)
        initCustomMsgList(popupView)
        customMsgPop = PopupWindow(popupView, DeviceInfo.getScreenWidth(context), DeviceInfo.dp2px(context, 200f))
        customMsgPop?.let {
            it.setBackgroundDrawable(ColorDrawable())
            it.isOutsideTouchable = true
        }
    }

    /**
     * Sends the phrase to this conversation's targetId, always as a private chat, with no push
     * content or push data.
     */
    private fun sendCustomMsg(msg: String) {
        val content: TextMessage = TextMessage.obtain(msg)
        val message: Message =
            Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content)

        RongIM.getInstance()
            .sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
                override fun onAttached(message: Message) {

                }

                override fun onSuccess(message: Message) {
                }

                override fun onError(
                    message: io.rong.imlib.model.Message,
                    errorCode: RongIMClient.ErrorCode
                ) {
                }
            })
    }

    /**
     * The y offset of minus 8 dp makes the popup overlap the anchor's bottom edge by 8 dp; if the
     * popup was never built, nothing happens.
     */
    private fun showPopWindow() {
        customMsgPop?.let {
            it.showAsDropDown(anchorView, 0, -DeviceInfo.dp2px(context, 8f))
        }
    }

    // 没有 extra 的语音消息先上传文件，上传后再自行发送；返回 null 终止本次发送
    fun handleVoiceMsg(message: Message,voiceMessage : VoiceMessage): Message? {
        // A null extra marks a voice message that has not been uploaded yet. If the resent message
        // comes back through onSend, extra is then set and it takes the else branch.
        if(voiceMessage.extra == null){
            val uri = voiceMessage.uri
            // The voice file is read from the local path of the message uri.
            val filePath = uri.path

            Logger.instance.logDebug(TAG, "uri.path: "+ filePath)


            // The upload finishes later; runBack receives the resulting path or URL, and only then
            // is the message sent.
            VoiceMsgUtil.uploadFile(File(filePath), object : VoiceBack {
                override fun runBack(pathOrUrl: String) {
                    Logger.instance.logDebug(TAG, pathOrUrl)


                    val audioSrc = AudioSrc(pathOrUrl)

                    // extra carries the upload result as AudioSrc JSON, which FangVoiceMsgProvider
                    // parses with Gson when the message is tapped.
                    voiceMessage.setExtra(Gson().toJson(audioSrc))

                    message.setContent(voiceMessage)
                    RongIM.getInstance().sendMessage(
                        message,
                        null,
                        null,
                        object : IRongCallback.ISendMessageCallback {
                            override fun onAttached(message: Message?) {
                                Logger.instance.logDebug(TAG, "消息已经存到本地")
                            }

                            override fun onSuccess(message: Message?) {
                                Logger.instance.logDebug(TAG, "消息已经发送成功")

                            }

                            override fun onError(message: Message?, code: RongIMClient.ErrorCode?) {
                                Logger.instance.logDebug(TAG, "消息已经发送失败")

                            }

                        })

                }

                // On failure only a toast is shown, and the message stays unsent because onSend
                // has already returned null.
                override fun runError(eStr: String) {
                    Toast.makeText(context, eStr, Toast.LENGTH_SHORT).show()
                }
            })

            // Returned at once, before the upload completes, so this send attempt is dropped.
            return null
        }else{
            return message
        }

    }

    /**
     * Sends pending rich content as a private message to the targetId stored with it, not to this
     * fragment's target. The field is cleared only in onSuccess, so after a failure the same
     * message is sent again on the next resume.
     */
    override fun onResume() {
        super.onResume()
        if (MainApplication.sendRichContent != null) {
            val richContent = RichContentMessage.obtain(
                MainApplication.sendRichContent!!.title,
                MainApplication.sendRichContent!!.content,
                MainApplication.sendRichContent!!.imageUrl,
                MainApplication.sendRichContent!!.url
            )
            val message: Message =
                Message.obtain(
                    MainApplication.sendRichContent!!.targetId,
                    Conversation.ConversationType.PRIVATE,
                    richContent
                )

            RongIM.getInstance()
                .sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
                    override fun onAttached(message: Message) {

                    }

                    override fun onSuccess(message: Message) {
                        MainApplication.sendRichContent = null
                    }

                    override fun onError(
                        message: io.rong.imlib.model.Message,
                        errorCode: RongIMClient.ErrorCode
                    ) {
                    }
                })
        }
    }

    /**
     * The popup is built before the anchor's click listener is attached, so the first tap already
     * has a popup to show. The send listener is registered again each time the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPopWindow()
        anchorView = findViewById(view, R.id.rc_send_custom_text)
        anchorView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showPopWindow()
            }
        })
        RongIM.getInstance().setSendMessageListener(sendMsgListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
