/*
 * Shares webpages and mini programs to WeChat through a single IWXAPI, which is registered once
 * with the app id. A share call checks that WeChat is installed and then starts a
 * ThumbnailDownloader. The downloader posts the thumbnail bytes to a Handler created on the
 * calling thread. That handler builds the SDK message from the entry and sends it. Handlers keep
 * only weak references to this utility and the activity, so a slow download holds neither alive.
 */
package app.share

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Message
import app.share.ShareEntry.MiniProgramEntry
import app.share.ShareEntry.WebpageEntry
import app.base.showToast
import app.util.DeviceInfo
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

/**
 * Instances come only from getOrCreate. The Application, not the Activity, is passed in so the
 * registered API does not keep an activity alive.
 */
class WeChatShareUtil private constructor(application: Application, wxAppId: String) {
    private var api: IWXAPI? = null
    private var appId: String? = null

    private fun setAppId(appId: String) {
        this.appId = appId
    }

    init {
        setAppId(wxAppId)
        registerApi(application)
    }

    private fun registerApi(application: Application) {
        // Relies on appId already being set, which is why init calls setAppId before registerApi.
        // The true argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(application, appId, true)
        api!!.registerApp(appId)
    }

    private class WebpageShareHandler(
        weChatShareUtil: WeChatShareUtil,
        act: Activity,
        private val webpageEntry: WebpageEntry
    ) : Handler() {
        /**
         * If the utility has been collected when the download finishes, the share is dropped
         * silently. If only the activity is gone, the share is still sent and just the size toast
         * is skipped.
         */
        private val weakShare = WeakReference(weChatShareUtil)
        private val weakActivity = WeakReference(act)
        /**
         * A Handler built with no arguments is bound to the Looper of the thread that constructs
         * it, so this runs on the thread that called shareWebpage.
         */
        override fun handleMessage(msg: Message) {
            val weChatShareUtil = weakShare.get()
            if (weChatShareUtil != null) {
                val api = weChatShareUtil.api
                if (api != null) {
                    val result: ByteArray = msg.obj as ByteArray
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = webpageEntry.url
                    val mediaMessage = WXMediaMessage(webpage)
                    mediaMessage.title = webpageEntry.title
                    mediaMessage.description = webpageEntry.description
                    mediaMessage.thumbData = result
                    val req: SendMessageToWX.Req = SendMessageToWX.Req()
                    // The current time is used as a transaction id that tags this request.
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = mediaMessage
                    req.scene = webpageEntry.scene
                    api.sendReq(req)
                    // The downloader can stop above 32 KB, so the byte count is shown in a toast.
                    // The request above has already been sent either way.
                    if (result.size > 32 * 1024) {
                        val act = weakActivity.get()
                        if (act != null) {
                            act.showToast("图片尺寸太大:" + result.size)
                        }
                    }
                }
            }
        }

    }

    private class MiniProgramShareHandler(
        weChatShareUtil: WeChatShareUtil,
        act: Activity,
        private val miniProgramEntry: MiniProgramEntry
    ) : Handler() {

        private val weakShare = WeakReference(weChatShareUtil)
        private val weakActivity = WeakReference(act)

        override fun handleMessage(msg: Message) {
            val weChatShareUtil = weakShare.get()
            if (weChatShareUtil != null) {
                val api = weChatShareUtil.api
                if (api != null) {
                    val result: ByteArray = msg.obj as ByteArray
                    val miniProgram = WXMiniProgramObject()
                    miniProgram.webpageUrl = miniProgramEntry.webpageUrl
                    miniProgram.miniprogramType = miniProgramEntry.miniprogramType
                    miniProgram.userName = miniProgramEntry.userName
                    miniProgram.path = miniProgramEntry.path
                    val mediaMessage = WXMediaMessage(miniProgram)
                    mediaMessage.title = miniProgramEntry.title
                    mediaMessage.description = miniProgramEntry.description
                    mediaMessage.thumbData = result
                    val req: SendMessageToWX.Req = SendMessageToWX.Req()
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = mediaMessage
                    // The entry's scene field is not read here; the companion default scene is
                    // used.
                    req.scene = defaultScene
                    api.sendReq(req)
                    if (result.size > 32 * 1024) {
                        val act = weakActivity.get()
                        if (act != null) {
                            act.showToast("图片尺寸太大:" + result.size)
                        }
                    }
                }
            }
        }

    }

    fun shareWebpage(act: Activity, webpageEntry: WebpageEntry) {
        // A finishing activity aborts the share. If api is null, nothing happens and no message is
        // shown.
        if (act.isFinishing) return
        api?.let { iwxApi ->
            if (iwxApi.isWXAppInstalled) {
                // imageUrl must be non-null, or the !! throws on the calling thread. The webpage
                // thumbnail edge is DeviceInfo.dp2px(act, 50.0f).
                ThumbnailDownloader(
                    webpageEntry.imageUrl!!,
                    WebpageShareHandler(this, act, webpageEntry),
                    DeviceInfo.dp2px(act, 50.0f)
                ).start()
            } else {
                act.showToast("您还未安装微信客户端")
            }
        }

    }

    fun shareMiniProgram(act: Activity, miniProgramEntry: MiniProgramEntry) {
        if (act.isFinishing) return
        api?.let { iwxApi ->
            if (iwxApi.isWXAppInstalled) {
                // Same flow as the webpage share, but the thumbnail edge is DeviceInfo.dp2px(act,
                // 300.0f).
                ThumbnailDownloader(
                    miniProgramEntry.imageUrl!!,
                    MiniProgramShareHandler(this, act, miniProgramEntry),
                    DeviceInfo.dp2px(act, 300.0f)
                ).start()
            } else {
                act.showToast("您还未安装微信客户端")
            }
        }

    }

    companion object {
        private var instance: WeChatShareUtil? = null
        val defaultScene = SendMessageToWX.Req.WXSceneSession

        /**
         * Double-checked creation under the class lock. The wxAppId and activity are used only on
         * the first call, and later calls return the existing instance whatever id they pass.
         */
        fun getOrCreate(act: Activity, wxAppId: String): WeChatShareUtil {
            if (instance == null) {
                synchronized(WeChatShareUtil::class.java) {
                    if (instance == null) {
                        val application = act.application
                        instance = WeChatShareUtil(
                            application,
                            wxAppId
                        )
                    }
                }
            }
            return instance!!
        }
    }

}
