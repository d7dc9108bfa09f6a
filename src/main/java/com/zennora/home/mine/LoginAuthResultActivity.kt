/*
 * Handles the return from the WkLogin flow: it decodes the response from the intent, sends the
 * auth code to the server for user info, then saves the user and posts a LoginResultEvent. Every
 * failure path shows a toast and finishes the activity. The loading dialog shown in onCreate is
 * dismissed in onDestroy.
 */
package com.zennora.home.mine

import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import app.base.event.LoginResultEvent
import app.base.log.Logger
import app.base2.BaseActivity
import com.lantern.auth.stub.WkSDKResp
import com.zennora.home.net.RetrofitManager
import com.zennora.home.net.backUI
import org.greenrobot.eventbus.EventBus

class LoginAuthResultActivity : BaseActivity() {


    companion object {
        private var TAG = LoginAuthResultActivity::class.java.name
    }


    private fun authGetInfoFailed() {
        Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_LONG).show()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showLoading("登录中")

        val resp = WkSDKResp.decode(intent)
        // If decode returns null, the login failed: a toast, and the activity finishes.
        resp?.let {
            val authCode = it.mData
            val action = it.mWhat

            // Only a response with action "login" and a non-empty code goes on to the server; any
            // other response fails at once.
            if ("login" == action && !TextUtils.isEmpty(authCode)) {
                Logger.instance.logDebug(TAG, "authCode====>$authCode")
                var param = HashMap<String, String>()
                //将得到的authCode发给服务端换取登录用户信息
                if (authCode.isNullOrEmpty()) {
                    authGetInfoFailed()
                    return
                }
                param["code"] = authCode
                param["appid"] = "A1"
                RetrofitManager.brokerAPIService.getUserInfo(param)
                    .backUI(this@LoginAuthResultActivity, {

                        val data = it.data
                        if (data != null) {
                            // The user is saved before the event is posted, so listeners reading
                            // FAccountManager see the new account.
                            FAccountManager.saveAndRefreshUserInfo(data)
                            finish()
                            //发送登录消息
                            EventBus.getDefault().post(LoginResultEvent(true))
                        } else {
                            authGetInfoFailed()
                        }

                    }, { authGetInfoFailed() })
            } else {
                authGetInfoFailed()
            }
        } ?: authGetInfoFailed()

    }

    override fun onDestroy() {
        // Dismissing here keeps the loading dialog from outliving the activity on every exit path.
        dismissLoading()
        super.onDestroy()
    }
}
