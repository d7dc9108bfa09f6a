/*
 * Hosts a web page in a fragment and links it to the rest of the app through EventBus and a
 * JavaScript bridge. onCreate registers for events and makes a per-instance pageId. onViewCreated
 * then sets up the web view, adds a JsBridge bound to that pageId, and loads currentUrl. Events
 * addressed to this pageId, or broadcast to all pages, are turned into calls to window functions
 * in the page. Page-started, finished and error callbacks drive the loading and error views and
 * flush cookies. Subclasses hook into page titles and page-finished by assigning chromeClient and
 * webClient.
 */
package com.eltetor.base.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import app.base.BaseApplication
import app.base.R.id as ResourceIds
import app.base.R.layout as ResourceLayouts
import app.base.log.Logger
import app.base.showToast
import app.share.ShareEntry
import app.share.WeChatShareUtil
import app.base2.BaseFragment
import app.util.DeviceInfo
import com.eltetor.base.webview.event.LoginResultEvent
import com.eltetor.base.webview.event.MiniProgramShareEvent
import com.eltetor.base.webview.event.PageMessage
import com.eltetor.base.webview.event.PageReloadEvent
import com.eltetor.base.webview.event.UrlShareEvent

import java.lang.ref.SoftReference
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

open class BaseWebFragment : BaseFragment() {
    companion object {
        private var TAG = "BaseWebFragment"


        /**
         * Subclasses log under this tag, as BarWebFragment does for its back handling.
         */
        public fun getLogTag() = TAG

        /**
         * The URL goes straight into currentUrl, not into the empty arguments bundle.
         * onSaveInstanceState and onViewCreated are what carry it across recreation.
         */
        fun newInstance(url: String): BaseWebFragment {
            val fragment = BaseWebFragment()

            fragment.arguments = Bundle()
            fragment.currentUrl = url
            return fragment
        }
    }

    private val urlKey = "CUR_PAGE_URL"

    private var currentUrl: String? = null

    /**
     * Set in onCreate to a random UUID followed by the current time in milliseconds. Events name
     * their target pages by this id, and the JsBridge gets the same value.
     */
    private lateinit var pageId: String
    private var errorView: View? = null
    private var loadFailed = false

    /**
     * These three callbacks receive the results of evaluateJavascript and ignore them.
     */
    private object TargetCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
        }
    }

    private object BroadcastCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
        }
    }

    private object LoginResultCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
        }
    }


    fun getWebView(): NWebView? {
        return webView
    }

    private fun hideErrorView() {
        errorView?.setVisibility(View.GONE)
    }

    /**
     * The error layout is a ViewStub, so it is inflated and wired only on the first failure. Later
     * failures just make it visible again. Retry hides it and reloads the web view; close finishes
     * the host activity.
     */
    private fun showErrorView() {
        if (errorView == null) {
            errorView = requireView().findViewById<ViewStub>(ResourceIds.vs_wb_error)?.inflate()
            requireView().findViewById<TextView>(ResourceIds.error_retry_view)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    hideErrorView()
                    requireView().findViewById<NWebView>(ResourceIds.mainWebView).reload()
                }
            })
            requireView().findViewById<TextView>(ResourceIds.error_close_view)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    activity?.finish()
                }
            })
        }
        errorView?.setVisibility(View.VISIBLE)
    }


    internal var chromeClient: WebChromeClient? = null
    internal var webClient: WebViewClient? = null
    private var webView: NWebView? = null

    /**
     * Runs a page callback only on a successful login that lists this pageId and names a valid
     * script function. Unlike PageMessage data, the user info JSON goes in unquoted, as an object
     * literal. For example, callback app.onLogin becomes javascript:window.app.onLogin({...}).
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun loginResult(result: LoginResultEvent) {
        if (result.success) {
            val data = result.data
            if (data != null) {
                if (data.pageIds?.contains(pageId) == true && isScriptName(data.callback)) {
                    val json = getUserInfoJson()
                    view?.findViewById<NWebView>(ResourceIds.mainWebView)?.evaluateJavascript("javascript:window." + data.callback + "(" + json + ")", LoginResultCallback)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts until onDestroy, past onDestroyView. That is why the event handlers
        // look up the web view through view? and do nothing while no view exists.
        EventBus.getDefault().register(this)
        pageId = (UUID.randomUUID().toString() + System.currentTimeMillis())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceLayouts.fragment_base_actionbar_webview_container, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onEventWxShareMiniProgramEvent(event: MiniProgramShareEvent) {
        // No share happens when the app id can't be read; getWxAppId has already logged the
        // failure and shown a toast.
        val appid = getWxAppId(activity)
        if (appid == null) {
            return
        }
        val entry = ShareEntry.MiniProgramEntry()
        entry.scene = event.targetScene
        entry.description = event.description
        entry.imageUrl = event.picUrl
        entry.title = event.title
        entry.webpageUrl = event.webPageUrl
        entry.userName = event.miniId
        entry.path = event.path
        entry.miniprogramType = event.miniProgramType
        WeChatShareUtil.getOrCreate(activity as Activity, appid).shareMiniProgram(activity as Activity, entry)
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onEventWxShareUrlPageEvent(event: UrlShareEvent) {
        val appid = getWxAppId(activity)
        if (appid == null) {
            return
        }
        val entry = ShareEntry.WebpageEntry()
        entry.scene = event.targetScene
        entry.description = event.description
        entry.title = event.title
        entry.url = event.url
        entry.imageUrl = event.picUrl
        WeChatShareUtil.getOrCreate(activity as Activity, appid).shareWebpage(activity as Activity, entry)
    }

    /**
     * Writes cookies to storage whenever the fragment pauses. CookieSyncManager.sync is used below
     * API 21 and CookieManager.flush from 21 on.
     */
    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // An empty URL is never saved, so the restore step in onViewCreated finds nothing and
        // leaves currentUrl as it was.
        if(!TextUtils.isEmpty(currentUrl)){
            outState.putString(urlKey,currentUrl)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cached here because BarWebFragment reaches the web view through getWebView.
        webView = requireView().findViewById<NWebView>(ResourceIds.mainWebView)
        // Removes these three named JavaScript interfaces before the app's own bridge is added
        // below.
        requireView().findViewById<NWebView>(ResourceIds.mainWebView).removeJavascriptInterface("searchBoxJavaBridge_")
        requireView().findViewById<NWebView>(ResourceIds.mainWebView).removeJavascriptInterface("accessibility")
        requireView().findViewById<NWebView>(ResourceIds.mainWebView).removeJavascriptInterface("accessibilityTraversal")
        requireView().findViewById<NWebView>(ResourceIds.mainWebView).setBackgroundColor(Color.TRANSPARENT)
        // The bridge holds the fragment only through a SoftReference, so the page-side object
        // doesn't keep the fragment strongly reachable.
        requireView().findViewById<NWebView>(ResourceIds.mainWebView).addJavascriptInterface(JsBridge(SoftReference(this), pageId), "wifi_native_call")

        requireView().findViewById<NWebView>(ResourceIds.mainWebView).let {
            val settings = it.settings
            val userAgent = settings.userAgentString
            // Appends a fixed token to the existing user agent rather than replacing it.
            settings.userAgentString = userAgent + " WifiCity/1.0.0"
        }

        // A URL from newInstance takes precedence; the saved one is used only when the field is
        // empty.
        if(TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(savedInstanceState?.getString(urlKey,""))){
            currentUrl = savedInstanceState?.getString(urlKey,"")
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }
        Logger.logDebug("onCreateView", "onViewCreated $currentUrl")
        // Loads only when a URL is known; with none, the web view stays blank.
        currentUrl?.let { loadUrl(it) }
        // The wrappers read chromeClient and webClient each time a callback fires, so a subclass
        // may assign them after this setup, as BarWebFragment does.
        requireView().findViewById<NWebView>(ResourceIds.mainWebView).customWebChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                chromeClient?.onReceivedTitle(view, title)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
            }
        }

        // onPageFinished hides the loading view, flushes cookies and then passes the call to
        // webClient.
        requireView().findViewById<NWebView>(ResourceIds.mainWebView).customWebClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                this@BaseWebFragment.view?.findViewById<View>(ResourceIds.vs_wb_loading)?.setVisibility(View.GONE)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync()
                } else {
                    CookieManager.getInstance().flush()
                }
                webClient?.onPageFinished(view, url)
            }

            // Each new load clears the failure flag and shows the loading view again.
            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                loadFailed = false
                this@BaseWebFragment.view?.findViewById<View>(ResourceIds.vs_wb_loading)?.also { it.visibility = View.VISIBLE }
            }

            // Any reported load error brings up the error view.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                showErrorView()
                loadFailed = true
            }
        }
    }

    /**
     * "target" messages reach only pages whose id is listed, while "broadcast" messages reach
     * every page; any other type is ignored. JSONObject.quote turns the data into a string
     * literal, so a"b arrives as "a\"b". A null or invalid function name drops the message.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onWebNotifyEvent(event: PageMessage) {
        when (event.type) {
            "target" -> if (event.pageIds?.contains(pageId) == true && isScriptName(event.functionName)) {
                view?.findViewById<NWebView>(ResourceIds.mainWebView)?.evaluateJavascript("javascript:window." + event.functionName + "(" + JSONObject.quote(event.data) + ")", TargetCallback)
            }
            "broadcast" -> if (isScriptName(event.functionName)) view?.findViewById<NWebView>(ResourceIds.mainWebView)?.evaluateJavascript("javascript:window." + event.functionName + "(" + JSONObject.quote(event.data) + ")", BroadcastCallback)
        }
    }

    // A page names its callback as a plain name or dotted path; the data goes in as a string literal, never as script.
    private fun isScriptName(name: String?) = name?.matches(Regex("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) == true

    /**
     * Reloads only when the event names exactly this pageId and the web view has a URL loaded.
     * Events with no pageId are dropped.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun reloadPage(event: PageReloadEvent) {
        if (event.pageId != null) {
            if (view?.findViewById<NWebView>(ResourceIds.mainWebView)?.getUrl() != null && TextUtils.equals(event.pageId, pageId)) {
                view?.findViewById<NWebView>(ResourceIds.mainWebView)?.reload()
            }
        }
    }

    /**
     * Uses requireView, so it throws if called before the view exists or after it is destroyed.
     */
    fun loadUrl(url: String?) {
        requireView().findViewById<NWebView>(ResourceIds.mainWebView).loadUrl(url)
    }

    // Reads WX_APP_ID from the host app's AppConfig class via reflection.
    private fun getWxAppId(activity: Activity?): String? {
        if (activity != null) {
            try {
                // The class name is the package plus .config.AppConfig, so package com.example.app
                // looks up com.example.app.config.AppConfig. WX_APP_ID is read as a static field
                // with get(null).
                val clazz = Class.forName(activity.getPackageName() + ".config.AppConfig")
                return clazz.getField("WX_APP_ID").get(null) as String
            } catch (e: ClassNotFoundException) {
                Logger.logDebug(TAG, "error : " + e.message)
                showToast("数据异常")
            } catch (e: NoSuchFieldException) {
                Logger.logDebug(TAG, "error : " + e.message)
                showToast("数据异常")
            } catch (e: IllegalArgumentException) {
                Logger.logDebug(TAG, "error : " + e.message)
                showToast("数据异常")
            } catch (e: IllegalAccessException) {
                Logger.logDebug(TAG, "error : " + e.message)
                showToast("数据异常")
            }
        }
        return null
    }

    /**
     * Returns an empty string when there is no current user. Otherwise it returns the user info
     * with the device IMEI added under "imei".
     */
    private fun getUserInfoJson(): String {
        var json = ""
        val userInfo = BaseApplication.instance.getCurrentUserInfo()
        if (userInfo != null) {
            userInfo.putOpt("imei", DeviceInfo.getImei(BaseApplication.instance))
            json = userInfo.toString()
        }
        return json
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
