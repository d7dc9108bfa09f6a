/*
 * Plays voice messages so that one carrying an AudioSrc extra is played from a local file. A tap
 * on a message with no extra uses the default behaviour. Otherwise the expected local path is
 * built with VoiceMsgUtil.getFilePath, and if the message uri already points there, the default
 * player runs. If not, the file is fetched with getFilePathByUri, the message uri is rewritten to
 * it, and the click is handled again.
 */
package com.zennora.home.im

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.Toast

import app.base.log.Logger

import com.google.gson.Gson
import com.zennora.home.im.utils.VoiceBack
import com.zennora.home.im.utils.VoiceMsgUtil

import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.VoiceMessageItemProvider
import io.rong.message.VoiceMessage

@ProviderTag(messageContent = VoiceMessage::class, showReadState = true)
class FangVoiceMsgProvider(ctx: Context) : VoiceMessageItemProvider(ctx) {

    companion object {
        private const val TAG = "FangVoiceMsgProvider";
    }

    override fun onItemClick(
        view: View,
        position: Int,
        content: VoiceMessage?,
        message: UIMessage
    ) {

        Logger.instance.logDebug(TAG  , "extra : "+content?.extra)
        if(content?.extra == null){
            super.onItemClick(view, position, content, message)
        }else{
            val audioSrc : AudioSrc = Gson().fromJson(content.extra,AudioSrc::class.java)
            val filePath = "file://${VoiceMsgUtil.getFilePath(view.context,audioSrc.audioSrc)}"
            val contentUri = content.uri.toString()
            Logger.instance.logDebug(TAG,"filePath : "+filePath +" , uri : "+contentUri)
            if(filePath == contentUri){
                super.onItemClick(view, position, content, message)
            }else{
                // 本地文件与消息 uri 不一致时，先取得本地文件再重新播放
                VoiceMsgUtil.getFilePathByUri(view.context,audioSrc.audioSrc,object : VoiceBack{
                    override fun runError(eStr: String) {
                        Toast.makeText(view.context,eStr,Toast.LENGTH_SHORT).show()
                    }

                    // The repeated call compares the rewritten uri again: when it matches
                    // getFilePath's result the default player runs, otherwise another fetch
                    // starts.
                    override fun runBack(pathOrUrl: String) {
                        content.uri =   Uri.parse("file://${pathOrUrl}");
                        onItemClick(view, position, content, message)
                    }
                })
            }

        }

    }

}
