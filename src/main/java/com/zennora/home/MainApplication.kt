/*
 * Bootstraps the main process by opening the local database, registering the web bridge's home
 * screen and calling a native key routine. initLazy, started separately, registers push-message
 * broadcasts, the open-API SDK and chat, then fetches tab configuration over the network. Tab
 * configuration comes from three sources: the in-memory tabs list filled by loadConfigInfo, a JSON
 * copy saved in shared preferences, and an asset file chosen by the debug flag, with a built-in
 * three-tab list as the last resort. Each source that carries a host also rewrites the protocol
 * and host in URLConfig, so the source read most recently decides the base address.
 */
package com.zennora.home

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.os.Handler
import android.text.TextUtils
import android.widget.Toast
import app.base.BaseApplication
import app.base.log.Logger
import app.util.ChannelUtil
import app.util.JsonUtil
import app.util.SpUtil
import com.google.gson.reflect.TypeToken
import com.eltetor.base.webview.JsBridge
import com.eltetor.base.webview.event.RichContent
import com.zennora.home.bean.TabConfig
import com.zennora.home.bean.TabConfigEntity
import com.zennora.home.config.AppConfig
import com.zennora.home.config.URLConfig
import com.zennora.home.im.FNotificationReceiver
import com.zennora.home.mine.DaoMaster
import com.zennora.home.mine.DaoSession
import com.zennora.home.mine.FAccountManager
import com.zennora.home.net.RetrofitManager
import com.zennora.home.utils.RongIMHelper
import com.zennora.openapi.WKConfig
import com.zennora.openapi.common.WKPermissionConfig
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

class MainApplication : BaseApplication() {
    companion object {
        /**
         * Held in the companion, so one value is shared across the process; nothing in this file
         * reads or writes it beyond this declaration.
         */
        var sendRichContent: RichContent? = null
        /**
         * Casts the base-class singleton on first access; the cast throws unless this class is the
         * registered application.
         */
        val instance by lazy { BaseApplication.instance as MainApplication }
        private const val isDebug: String = "use_debug"

        /**
         * The debug flag is a persisted preference that defaults to false; when it is on,
         * getTabConfigs skips the network and cached copies and reads config_test.json.
         */
        fun isDebugEnv(): Boolean {
            return SpUtil.get(isDebug, false) as Boolean
        }

        fun openDebugEnv() {
            SpUtil.put(isDebug, true)
        }

        fun closeDebugEnv() {
            SpUtil.put(isDebug, false)
        }

        private const val preConfig: String = "preConfig"

        const val showGuide: String = "showGuide"
    }

    /**
     * Runs at construction, before initInMainProcess, so the native getSecureKey is bound by the
     * time it is called.
     */
    init {
        System.loadLibrary("fsecure-lib")
    }

    /**
     * Assigned only in setupDatabase; reading it before initInMainProcess has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var daoSession: DaoSession

    /**
     * Order matters: daoSession must exist before anything uses it, and the library loaded in init
     * must back getSecureKey.
     */
    override fun initInMainProcess() {
        super.initInMainProcess()
        setupDatabase()
        JsBridge.setHomeActivityClass(MainActivity::class.java)
        getSecureKey()
    }

    /**
     * Not called from this file; loadConfigInfo at its end starts the asynchronous fetch that
     * later fills tabs.
     */
    fun initLazy() {
        addMsgBroadcastReceiver()

        WKConfig.build(this, "BUSINESS_ID_PLACEHOLDER", "APP_ID_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER", "PUBLIC_KEY_PLACEHOLDER", ChannelUtil.getChannel())
                .setOverSea(false)//是否开启海外环境
                .setDefensive(false)//是否开启程序防御
                .setMiniSec(false)//是否开启迷你端
                .init()

        WKPermissionConfig.allowGrantIMEI(true)
        WKPermissionConfig.allowGrantLocation(true)
        WKPermissionConfig.allowGrantWifiState(true)

        RongIMHelper.instance.initRongIM()

        loadConfigInfo()
    }

    /**
     * The receiver is registered for the application's whole life and is never unregistered here.
     */
    private fun addMsgBroadcastReceiver() {
        val broadcastReceiver = FNotificationReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("io.rong.push.intent.MESSAGE_ARRIVED")
        intentFilter.addAction("io.rong.push.intent.MI_MESSAGE_ARRIVED")
        intentFilter.addAction("io.rong.push.intent.MESSAGE_CLICKED")
        intentFilter.addAction("io.rong.push.intent.MI_MESSAGE_CLICKED")
        intentFilter.addAction("io.rong.push.intent.THIRD_PARTY_PUSH_STATE")
        registerReceiver(broadcastReceiver, intentFilter)
    }


    private fun setupDatabase() {
        val openHelper = DaoMaster.DevOpenHelper(this, "wifi.fang.db")
        daoSession = DaoMaster(openHelper.writableDb).newSession()
    }

    /**
     * Returns null when no account is stored; otherwise returns an object holding only userId and
     * fToken.
     */
    @Throws(JSONException::class)
    override fun getCurrentUserInfo(): JSONObject? {
        val account = FAccountManager.getAccountInfo()
        return if (account != null) {
            JSONObject().apply {
                put("userId", account.userId)
                put("fToken", account.fToken)
            }
        } else {
            null
        }
    }

    /**
     * 所有的tabs
     */
    private var tabs: List<TabConfigEntity>? = null

    /**
     * Joins the asset lines without separators, which keeps the JSON intact. Any tab with id 1 or
     * the fixed title also resets the base host.
     */
    private fun getDefaultConfig(): ArrayList<TabConfigEntity> {
        var config: ArrayList<TabConfigEntity> = ArrayList()
        val jsonString = StringBuilder()
        try {
            val fileName = if (isDebugEnv()) "config_test.json" else "config.json"
            BufferedReader(InputStreamReader(assets.open(fileName))).useLines {
                it.forEach { line ->
                    jsonString.append(line)
                }
            }
            val json = jsonString.toString()
            val type = object : TypeToken<List<TabConfigEntity>>() {}.type
            JsonUtil.fromJsonList<TabConfigEntity>(json, type)?.run {
                config = ArrayList(this)
                config.forEach {
                    if (it.id == 1 || it.title.equals("房产")) {
                        Logger.logDebug("debug", "解析本地config " + it.link)
                        initProtocolWithHost(it.link)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached on IOException, on a null parse or on an empty list; only the first fallback tab
        // gets a link, built from URLConfig's current host.
        if (config.isEmpty()) {
            Logger.logDebug("debug", "网络请求失败，本地json解析失败，也没有之前sp缓存，则这里返回的host为urlConfig中写死的host")
            val first = TabConfigEntity(1, "房产", URLConfig.fangHostWithProtocol + "/appsite/#/?source=lsla&tab_idx=second", true)
            val second = TabConfigEntity(5, "消息", "", false)
            val third = TabConfigEntity(6, "我", "", false)
            config.add(first)
            config.add(second)
            config.add(third)
        }

        return config
    }


    /**
     * A non-blank cached string is used as it stands, so a cache without home_tabs yields an empty
     * list; only a missing or blank string falls back to getDefaultConfig.
     */
    private fun getPreConfigs(): List<TabConfigEntity> {
        var config: List<TabConfigEntity> = ArrayList()
        val configStr = SpUtil.get(preConfig, "") as? String
        if (configStr != null && configStr.isNotBlank()) {
            val preConfig = JsonUtil.fromJson(configStr, TabConfig::class.java)
            preConfig?.run {
                this.home_tabs?.run {
                    config = ArrayList(this)
                }
                this.currentHost?.run {
                    Logger.logDebug("debug", "用服务器 pre 的host config")
                    initProtocolWithHost(this)
                }
            }
        } else {
            config = getDefaultConfig()
        }
        return config
    }

    /**
     * Priority is: debug flag leads to the asset file; otherwise a non-empty tabs list from the
     * network; otherwise the cached copy, then the asset or built-in list. Results are not stored,
     * so every call made before tabs is filled parses again.
     */
    fun getTabConfigs(): List<TabConfigEntity> {
        return if (isDebugEnv()) {
            getDefaultConfig()
        } else {
            if (tabs == null || tabs?.size == 0) {
                getPreConfigs()
            } else {
                tabs!!
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun loadConfigInfo() {
        val params = hashMapOf<String, String>()
        params["source"] = "fc_app"
        RetrofitManager.brokerAPIService.getTabConfig(params)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Keeps only tabs whose id is in AppConfig.TAB_CONFIG: server ids 1, 5, 9 with
                    // allowed 1, 5, 6 leave 1 and 5. A null data or home_tabs leaves tabs null.
                    tabs = it.data?.home_tabs?.run {
                        ArrayList<TabConfigEntity>().apply {
                            for (tab in this@run) {
                                if (AppConfig.TAB_CONFIG.contains(tab.id)) {
                                    add(tab)
                                }
                            }
                        }
                    }

                    it.data?.run {
                        this.currentHost?.run {
                            initProtocolWithHost(this)
                            Logger.logDebug("debug", "用服务器最新的host config")
                        }
                    }

                    // Caches the whole response data, not just the filtered tabs, and only when at
                    // least one tab passed the filter, so an empty result keeps the previous
                    // cache.
                    tabs?.size?.run {
                        if (this > 0) {
                            val configStr = JsonUtil.toJson(it.data)
                            Logger.logDebug("debug", "configStr is : " + configStr)
                            configStr?.let {
                                SpUtil.put(preConfig, it)
                            }
                        }
                    }

                }, {
                })
    }


    /**
     * Compares the class name of the current activity; returns false when there is none.
     */
    fun isInMainPage(): Boolean {
        return currentActivity?.run {
            TextUtils.equals(javaClass.name, MainActivity::class.java.name)
        } ?: false
    }

    /**
     * Handler() binds to the calling thread's looper, so this must run on a thread that has one;
     * the process ends 3000 ms after the toast.
     */
    fun showToast(str: String) {
        Toast.makeText(applicationContext, str, Toast.LENGTH_LONG).show()
        val handler = Handler()
        // 3秒后退出进程
        handler.postDelayed({ System.exit(0) }, 3000)
    }

    private external fun getSecureKey()

    /**
     * Keeps only the scheme and host of the link. An unparsable link throws MalformedURLException,
     * which the IOException handler in getDefaultConfig also covers, while the other callers here
     * do not catch it.
     */
    private fun initProtocolWithHost(url: String) {
        val parsedUrl = URL(url)
        val host = parsedUrl.host
        val protocol = parsedUrl.protocol
        if (host != null && protocol != null) {
            URLConfig.updateProtocolWithFangHost(protocol, host)
        }
    }
}
