/*
 * Sets up the Rong IM client for the app. initIM starts the SDK and registers two message
 * templates, setExtensionModule drops the stock DefaultExtensionModule, and connectRongIMServer
 * connects with the logged-in account's token. initRongIM runs these in that order, so the SDK is
 * initialised before modules are changed or a connection is tried. A single lazily created
 * instance is bound to MainApplication.instance, and that context serves both init and the voice
 * template.
 */
package com.zennora.home.utils

import android.content.Context
import android.net.Uri
import android.util.Log

import com.zennora.home.MainApplication
import com.zennora.home.im.FangContentMsgProvider
import com.zennora.home.im.FangVoiceMsgProvider
import com.zennora.home.im.FIMPluginExtensionModule
import com.zennora.home.mine.FAccountManager

import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.IExtensionModule
import io.rong.imkit.RongExtensionManager
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo

class RongIMHelper private constructor(private var context:Context){

    private fun connectRongIMServer(){
        // When no account is logged in, nothing happens: no connect call is made and no retry is
        // scheduled here.
        if (FAccountManager.isLogin()){
            val fAccountInfo = FAccountManager.getAccountInfo()
            val token = fAccountInfo?.token ?: ""
            RongIM.connect(token, object : RongIMClient.ConnectCallback() {
                override fun onSuccess(userId: String?) {
                    Log.d("MainApplication", "--onSuccess" + userId)
                    // Login state is checked again because the callback runs later, when the
                    // account may no longer be logged in.
                    if (FAccountManager.isLogin()){
                        val userInfo = FAccountManager.getAccountInfo()
                        if (userInfo != null) {
                            RongIM.getInstance().setCurrentUserInfo(
                                    UserInfo(
                                            userId, userInfo.nickName,
                                            Uri.parse(userInfo.logo)
                                    )
                            )
                            // Asks the SDK to attach the current user's info to messages it sends.
                            RongIM.getInstance().setMessageAttachedUserInfo(true)
                            RongIM.getInstance().refreshUserInfoCache(
                                    UserInfo(
                                            userInfo.userId, userInfo.nickName,
                                            Uri.parse(userInfo.logo)
                                    )
                            )
                        }
                    }

                    //注册自定义融云功能
                    RongExtensionManager.getInstance().registerExtensionModule(FIMPluginExtensionModule())
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    Log.d("MainApplication", "--onError" + errorCode)
                }

                override fun onTokenIncorrect() {
                    Log.d("MainApplication", "onTokenIncorrect")
                }
            })
        }
    }

    private fun initIM(){
        RongIM.init(context)
        RongIM.registerMessageTemplate(FangContentMsgProvider())
        RongIM.registerMessageTemplate(FangVoiceMsgProvider(context))
    }

    private fun setExtensionModule(){
        var defaultModule: IExtensionModule? = null
        // Removes only the first DefaultExtensionModule found; a null list or no match leaves the
        // registrations unchanged.
        val moduleList: List<IExtensionModule>? = RongExtensionManager.getInstance().extensionModules
        if (moduleList != null) {
            for (module in moduleList) {
                if (module is DefaultExtensionModule) {
                    defaultModule = module
                    break
                }
            }

            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule)
            }
        }
    }

    fun initRongIM(){
        initIM()
        setExtensionModule()
        connectRongIMServer()
    }

    companion object {
        /**
         * Created on first access, so MainApplication.instance must already be set by then.
         */
        val instance: RongIMHelper by lazy {
            RongIMHelper(MainApplication.instance)
        }
    }
}
