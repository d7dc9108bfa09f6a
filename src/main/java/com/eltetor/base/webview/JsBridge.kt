/*
 * Exposes native actions to scripts running in a WebView page: each @JavascriptInterface method
 * either reads or returns JSON text, acts on whatever activity BaseApplication reports as current,
 * or turns the request into an event posted on the default EventBus for other components to
 * handle. A page is identified by the pageId passed at construction, which getWebviewId returns
 * and which pages list in pageIds to address one another. The companion holds process-wide
 * settings shared by every instance, so setHomeActivityClass must be called before closeBrowser
 * and goHome can recognise or open the home screen. Malformed JSON given to the string-taking
 * methods raises JSONException back to the caller.
 */
package com.eltetor.base.webview

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface
import app.base.BaseApplication
import app.base.event.KeyedEvent
import app.base.log.Logger
import app.util.AppInfo
import app.util.ChannelUtil
import app.util.DeviceInfo
import app.util.SpUtil
import com.eltetor.base.webview.event.ChatEvent
import com.eltetor.base.webview.event.ChatListEvent
import com.eltetor.base.webview.event.LoginData
import com.eltetor.base.webview.event.MiniProgramShareEvent
import com.eltetor.base.webview.event.PageMessage
import com.eltetor.base.webview.event.PageReloadEvent
import com.eltetor.base.webview.event.RichContent
import com.eltetor.base.webview.event.UnreadMsgEvent
import com.eltetor.base.webview.event.UrlShareEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.SoftReference

/**
 * One bridge belongs to one page, and pageId is the identifier reported back by getWebviewId.
 */
class JsBridge(wvContainer: SoftReference<Any>, private val pageId: String) {
    // Finishes the current activity unless it is the home activity.
    @JavascriptInterface
    fun closeBrowser() {
        Logger.instance.logDebug("ZPJsInterface", "close===" + BaseApplication.instance.currentActivity?.javaClass?.canonicalName)
        val activity = BaseApplication.instance.currentActivity
        if (activity != null) {
            val name = activity.javaClass.name
            // With no home class registered, homeActivityClass?.name is null, and TextUtils.equals
            // of a real class name with null is false, so any current activity is finished.
            if (!TextUtils.equals(name, homeActivityClass?.name)) {
                activity.finish()
            }
        }
    }

    /**
     * Builds one flat JSON object from three sources in order: device fields, extraClientInfo,
     * then the current user's keys. Because putOpt replaces an existing key, a later source wins,
     * so a user key named "channel" overrides the device channel.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun getClientInfo(): String {
        val deviceInfo = buildDeviceInfo()
        if (extraClientInfo != null) {
            for ((key, value) in extraClientInfo!!) {
                deviceInfo.putOpt(key, value)
            }
        }
        // Each user entry is copied key by key, and putOpt skips any entry whose value is null.
        val user = BaseApplication.instance.getCurrentUserInfo()
        if (user != null) {
            val keys: MutableIterator<String> = user.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                deviceInfo.putOpt(key, user[key])
            }
        }
        return deviceInfo.toString()
    }

    /**
     * A null or empty input returns an empty string without calling getEncryptData.
     */
    @JavascriptInterface
    fun getSecureData(data: String?): String {
        return if (!TextUtils.isEmpty(data)) {
            BaseApplication.instance.getEncryptData(data!!)
        } else ""
    }

    /**
     * For example, a bridge built with pageId "p1" returns {"id":"p1"}.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun getWebviewId(): String {
        val info = JSONObject()
        info.putOpt("id", pageId)
        return info.toString()
    }

    /**
     * Does nothing when no activity is current or no home class was registered, and starts the
     * home activity with a plain intent that carries no flags.
     */
    @JavascriptInterface
    fun goHome() {
        val activity = BaseApplication.instance.currentActivity
        if (activity != null) {
            val homeClass = homeActivityClass
            if (homeClass != null) {
                val intent = Intent(activity, homeClass)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Expects text such as {"url":"...","navBarType":1}. A missing url yields null, so nothing
     * opens, and a missing navBarType becomes 0 through optInt.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun openBrowser(param: String) {
        val json = JSONObject(param)
        Logger.instance.logDebug("ZPJsInterface", "openBrowser===$json")
        val url = json.optString("url", null)
        val navBarType = json.optInt("navBarType")
        if (url != null) {
            // Both branches start SimpleWebViewActivity with the same two extras, and only this
            // branch logs the current activity.
            if (url.startsWith("http")) {
                Logger.instance.logDebug("ZPJsInterface", "openBrowser===" + BaseApplication.instance.currentActivity?.javaClass?.canonicalName)
                val activity = BaseApplication.instance.currentActivity
                if (activity != null) {
                    val intent = Intent(activity, SimpleWebViewActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("navBarType", navBarType)
                    activity.startActivity(intent)
                }
            } else {
                val activity = BaseApplication.instance.currentActivity
                if (activity != null) {
                    val intent = Intent(activity, SimpleWebViewActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("navBarType", navBarType)
                    activity.startActivity(intent)
                }
            }
        }
    }

    @JavascriptInterface
    fun openChromeDebug() {
        // Only persists the open_chrome_debug flag as true through SpUtil, and nothing in this
        // class reads it back.
        SpUtil.put("open_chrome_debug", true)
    }

    /**
     * Dispatches on "func". An absent "data" object is replaced by an empty one so every branch
     * can read fields with opt defaults, and an unknown func is ignored without any log.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun postNativeEvent(event: String) {
        Logger.instance.logDebug("ZPJsInterface", "postNativeEvent===$event")
        val json = JSONObject(event)
        val func: String = json.optString("func")
        val data: JSONObject = json.optJSONObject("data") ?: JSONObject()
        when (func) {
            "openSystemBrowser" -> {
                val activity = BaseApplication.instance.currentActivity
                if (activity != null) {
                    val url = data.optString("url")
                    // ACTION_VIEW hands the URL to whatever app on the device handles it, rather
                    // than to SimpleWebViewActivity.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    activity.startActivity(intent)
                }
            }
            "shareToWechat" -> handleShare(data)
            "onUnreadMsg" -> {
                val unreadMsgCount = data.optInt("count")
                EventBus.getDefault().post(UnreadMsgEvent(unreadMsgCount))
            }
            "openChat" -> {
                // optString returns "" for absent fields, so ChatEvent always receives non-null
                // title, logo and targetId.
                val uTitle = data.optString("title")
                val uLogo = data.optString("logo")
                val targetId = data.optString("targetId")
                val content = data.optJSONObject("richContent")
                // richContent stays null when the page sends no richContent object; when one is
                // present it is tagged with the same targetId as the chat.
                var richContent: RichContent? = null
                if (content != null) {
                    richContent = RichContent(
                            content.optString("title"),
                            content.optString("content"),
                            content.optString("url"),
                            content.optString("imageUrl")
                    )
                    richContent.targetId = targetId
                }
                val chatEvent = ChatEvent(uTitle, uLogo, targetId, richContent)
                EventBus.getDefault().post(chatEvent)
            }
            "openChatList" -> {
                EventBus.getDefault().post(ChatListEvent())
            }
            "login" -> {
                // The callback and the pageIds that should receive the login result travel in
                // LoginData, which is wrapped in a KeyedEvent under the default key.
                val callback: String = data.optString("callback")
                val pageIdList: MutableList<String> = ArrayList()
                val pages = data.optJSONArray("pageIds")
                Logger.instance.logDebug("msg pageId", data.optString("pageIds"))
                if (pages != null) {
                    var i = 0
                    val length = pages.length()
                    while (i < length) {
                        // Each entry is cast to String, so a numeric id in pageIds throws
                        // ClassCastException to the script caller.
                        val pageId = pages[i] as String
                        pageIdList.add(pageId)
                        i++
                    }
                }
                val loginData = LoginData(callback, pageIdList)
                val keyedEvent = KeyedEvent(KeyedEvent.getDefaultKey(), loginData)
                EventBus.getDefault().post(keyedEvent)
            }
        }
    }

    /**
     * Relays a message between pages. A "target" event needs a pageIds array, because getJSONArray
     * throws JSONException when it is missing; a "broadcast" event carries a null list; any other
     * eventType posts nothing.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun postWebEvent(event: String) {
        Logger.instance.logDebug("ZPJsInterface", "postWebEvent===$event")
        val json = JSONObject(event)
        val eventType = json.optString("eventType")
        val callback: String = json.optString("callback")
        // data is read as a string, so a nested object arrives as its JSON text rather than as an
        // object.
        val data: String = json.optString("data")
        var message: PageMessage? = null
        when (eventType) {
            "target" -> {
                val pageIdList: MutableList<String> = ArrayList()
                val pageIds = json.getJSONArray("pageIds")
                var i = 0
                val length = pageIds.length()
                while (i < length) {
                    val pageId = pageIds[i] as String
                    pageIdList.add(pageId)
                    i++
                }
                message = PageMessage("target", pageIdList, callback, data)
            }
            "broadcast" -> message = PageMessage("broadcast", null, callback, data)
        }
        if (message != null) EventBus.getDefault().post(message)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun reloadPage(event: String) {
        Logger.instance.logDebug("ZPJsInterface", "reloadPage===$event")
        val json = JSONObject(event)
        // A missing id gives an empty string, which is still posted as a PageReloadEvent.
        val reloadPageId = json.optString("id")
        val reloadEvent = PageReloadEvent(reloadPageId)
        EventBus.getDefault().post(reloadEvent)
    }

    /**
     * putOpt skips null values, so if getImei returns null the "imei" key is simply absent from
     * the result.
     */
    @Throws(JSONException::class)
    private fun buildDeviceInfo(): JSONObject {
        val deviceInfo = JSONObject()
        deviceInfo.putOpt("imei", DeviceInfo.getImei(BaseApplication.instance))
        deviceInfo.putOpt("dhid", DeviceInfo.getDhid(BaseApplication.instance))
        deviceInfo.putOpt("appVersion", AppInfo.versionName())
        deviceInfo.putOpt("channel", ChannelUtil.getChannel())
        return deviceInfo
    }

    private fun handleShare(data: JSONObject) {
        Logger.instance.logDebug("ZPJsInterface", "shareToWechat===$data")
        // Each share type posts its event only when every string field is present. A missing field
        // only logs, and the numeric targetScene and miniProgramType default to 0 and are never
        // checked.
        val shareType = data.optString("shareType")
        when (shareType) {
            "miniProgramPage" -> try {
                val event = MiniProgramShareEvent()
                event.description = data.optString("description", null)
                event.title = data.optString("title", null)
                event.picUrl = data.optString("picUrl", null)
                event.webPageUrl = data.optString("webPageUrl", null)
                event.targetScene = data.optInt("targetScene")
                event.miniId = data.optString("miniId", null)
                event.path = data.optString("path", null)
                event.miniProgramType = data.optInt("miniProgramType")
                // All six strings are required; for example, a payload lacking "path" logs "not
                // complete args" and posts nothing.
                if (event.description != null && event.title != null && event.picUrl != null &&
                        event.webPageUrl != null && event.miniId != null && event.path != null) {
                    EventBus.getDefault().post(event)
                } else {
                    Logger.instance.logDebug("ZPJsInterface", "shareToWeChat miniProgramPage not complete args")
                }
            } catch (ex: Exception) {
                Logger.instance.logDebug("ZPJsInterface", "shareToWeChat miniProgramPage error : " + ex.message)
            }
            "urlPage" -> try {
                val urlShareEvent = UrlShareEvent()
                urlShareEvent.url = data.optString("url", null)
                urlShareEvent.picUrl = data.optString("picUrl", null)
                urlShareEvent.description = data.optString("description", null)
                urlShareEvent.title = data.optString("title", null)
                urlShareEvent.targetScene = data.optInt("targetScene")
                // The urlPage share needs url, picUrl, title and description, and targetScene is
                // passed through as given or as 0.
                if (urlShareEvent.url != null && urlShareEvent.picUrl != null && urlShareEvent.title != null && urlShareEvent.description != null) {
                    EventBus.getDefault().post(urlShareEvent)
                } else {
                    Logger.instance.logDebug("ZPJsInterface", "shareToWeChat urlPage not complete args")
                }
            } catch (ex: Exception) {
                Logger.instance.logDebug("ZPJsInterface", "shareToWeChat urlPage error : " + ex.message)
            }
            else -> Logger.instance.logDebug("ZPJsInterface", "shareToWeChat error : unknow type ")
        }
    }

    /**
     * Companion state is static, so it is shared by every bridge and lasts for the life of the
     * process.
     */
    companion object {
        private var homeActivityClass: Class<*>? = null
        /**
         * When non-null, these entries are merged into the getClientInfo result after the device
         * fields.
         */
        private var extraClientInfo: Map<String, String>? = null
        /**
         * Passing null makes closeBrowser finish any current activity and makes goHome do nothing.
         */
        fun setHomeActivityClass(homeActivityClass: Class<*>?) {
            JsBridge.homeActivityClass = homeActivityClass
        }
    }

}
