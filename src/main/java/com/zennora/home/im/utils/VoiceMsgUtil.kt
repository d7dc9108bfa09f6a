/*
 * Maps voice message URLs to cached .aac files, then downloads or uploads them and turns
 * LoadListener results into VoiceBack calls. getFilePath names each file under the cache
 * directory's fang folder by StringUtils.digest of the source string. getFilePathByUri returns an
 * existing file at once and otherwise downloads to that path.
 */
package com.zennora.home.im.utils

import android.content.Context

import app.base.log.Logger
import app.base.common.util.StringUtils

import java.io.File

class VoiceMsgUtil {
    companion object {
        fun getFilePath(ctx: Context, audioSrc: String): String {
            val encString = StringUtils.digest(audioSrc)
            val dir = File(ctx.cacheDir.toString() + "/fang")
            // Creates the fang folder on first use, before a download tries to write into it.
            if (!dir.exists() || !dir.isDirectory) {
                dir.mkdirs()
            }
            return ctx.cacheDir.toString() + "/fang/" + encString + ".aac"
        }

        fun getFilePathByUri(ctx: Context, url: String, voiceBack: VoiceBack) {
            val filePath = getFilePath(ctx, url)
            val file = File(filePath)
            // An existing file counts as cached and is returned with no network request.
            if (file.exists()) {
                voiceBack.runBack(filePath)
            } else {
                DownLoadUtils.getInstance().downloadFile(url, file, object : LoadListener {
                    override fun onFailure(msg: String) {
                        Logger.instance.logDebug("MediaPlayer", "onFailure :" + msg)
                        // Deleting the partial file stops the existence check above from treating
                        // a failed download as cached on the next call.
                        file.delete()
                        voiceBack.runError(msg)
                    }

                    // For a download, this is the absolute path of the local file that
                    // writeFileSdCard wrote.
                    override fun onFinish(pathOrUrl: String) {
                        voiceBack.runBack(pathOrUrl)
                    }
                })
            }
        }

        fun uploadFile(file: File, voiceBack: VoiceBack) {
            // Upload uses the same callback shape, but onFinish carries the URL returned by the
            // server instead of a local path.
            DownLoadUtils.getInstance().uploadFile(file, object : LoadListener {
                override fun onFailure(msg: String) {
                    Logger.instance.logDebug("DownLoadUtils", "error : " + msg)
                    voiceBack.runError(msg)
                }

                override fun onFinish(pathOrUrl: String) {
                    voiceBack.runBack(pathOrUrl)
                }
            })
        }
    }
}
