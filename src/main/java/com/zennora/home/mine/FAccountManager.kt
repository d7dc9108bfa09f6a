/*
 * Keeps the logged-in user in two stores: the user id in a private SharedPreferences file, and the
 * full user as JSON in the account table, with a parsed copy cached in memory.
 * saveAndRefreshUserInfo writes both stores and reloads the cache, while logout clears both, logs
 * out of RongIM and drops the cache. isLogin reads only the stored id and getAccountInfo reads
 * only the table, so the two can disagree if just one store holds data.
 */
package com.zennora.home.mine

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import app.base.BaseApplication
import app.util.JsonUtil
import app.util.SpUtil
import com.lantern.auth.openapi.WkLogin
import com.zennora.home.utils.RongIMHelper
import io.rong.imkit.RongIM

object FAccountManager {

    private val userPrefs: SharedPreferences by lazy {
        BaseApplication.instance.applicationContext.getSharedPreferences(
            UserInfoSpName,
            Context.MODE_PRIVATE
        )
    }

    //用于存储登录用户UserInfoBean
    private var accountBean: FInfoBean? = null

    //获取当前登录用户的信息
    fun getAccountInfo(): FInfoBean? {
        // On a cache miss the first table row is parsed; with an empty table null is returned and
        // the lookup runs again on the next call.
        if (null == accountBean) {
            val accounts = FAccountDao.getAccounts()
            if (accounts.isNotEmpty()) {
                val brokerSql = accounts[0]
                accountBean = JsonUtil.fromJson(brokerSql.userJsonInfo, FInfoBean::class.java)
            }
        }
        return accountBean
    }

    fun isLogin(): Boolean {
        // A missing or non-String value becomes null and counts as logged out.
        val userId = SpUtil.getFromSp(UserInfoSpName, NodeUserId, "") as? String
        return !userId.isNullOrBlank()
    }

    //登录账号
    fun loginForce(context: Context, from: String) {
        // Login starts only from an Activity context; any other context does nothing.
        if (context is Activity) {
            WkLogin.login(context, "MOBILE")
        }
    }

    fun loginIfNot(context: Context, from: String) {
        if (!isLogin()) {
            if (context is Activity) {
                WkLogin.login(context, "MOBILE")
            }
        }
    }

    //退出登录账号
    fun logout() {
        //清除SharedPreference中保存的用户账号的隐私信息
        SpUtil.removeFromSp(UserInfoSpName, NodeUserId)
        FAccountDao.deleteAllCount()
        RongIM.getInstance().logout();
        RongIM.getInstance().disconnect();
        accountBean = null
    }

    //刷新当前登录帐号信息
    fun refreshCurAccount() {
        // Unlike getAccountInfo this reloads even when a value is cached, but an empty table
        // leaves the old cached value in place.
        val accounts = FAccountDao.getAccounts()
        if (accounts.isNotEmpty()) {
            val brokerSql = accounts[0]
            accountBean = JsonUtil.fromJson(brokerSql.userJsonInfo, FInfoBean::class.java)
        }
    }

    //刷新UserInfoBean并保存在当前
    fun saveAndRefreshUserInfo(userInfo: FInfoBean) {
        val accountJson = JsonUtil.toJson(userInfo)
        if (accountJson != null) {
            // The cast needs a non-null userId; a null one throws before anything is stored.
            val id = userInfo.userId as String
            //将当前登录用户的id存储在SharedPreference
            SpUtil.putToSp(UserInfoSpName, NodeUserId, id)
            //将对象序列化为String对象存储在数据库中
            val sqlBean = FSqlBean(userInfo.userId, accountJson)
            FAccountDao.updateAccount(sqlBean)
            // Reloading after the write makes the cache hold the parsed JSON of the row just
            // saved.
            refreshCurAccount()
            if (userInfo.userId != null) {
                RongIMHelper.instance.initRongIM()
            }
        }
    }

    //保存用户信息的SharedPreference文件名
    private const val UserInfoSpName = "com_zennora_home_info_sp"

    //当前登陆账号的ID
    private const val NodeUserId = "com_zennora_home_info_sp://user_id"
}
