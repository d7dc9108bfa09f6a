/*
 * Receives callbacks from the WeChat SDK. Each intent, whether from onCreate or onNewIntent, is
 * passed to the IWXAPI, which then calls onReq or onResp on this activity. onResp maps the
 * response's error code to a localized message, shows it as a toast and closes the screen. wxApi
 * is created in onCreate before the first handleIntent, which relies on it being initialised.
 */
package com.zennora.home.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import app.base.showToast
import app.base.log.Logger

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zennora.home.R

class WXEntryActivity : Activity(), IWXAPIEventHandler{

    private lateinit var wxApi:IWXAPI

    private fun handleIntent(data:Intent){
        // Replaces the activity's current intent so later getIntent calls see the newest one
        // delivered.
        intent = data
        wxApi.handleIntent(data,this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WXAPIFactory.createWXAPI(
                this, "YOUR_WX_APP_ID"
        )
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null new intent is ignored, so the previous intent stays current.
        if (intent != null) {
            handleIntent(intent)
        }
    }

    override fun onReq(req: BaseReq?) {
        Logger.instance.logDebug("wxapi","onReq openid =  ${req?.type} ")
    }

    override fun onResp(resp: BaseResp?) {
        Logger.instance.logDebug("wxapi","==== onResp openid =  ${resp?.type} ")
        Logger.instance.logDebug(
            "wxapi",
            "==== onResp resp.errCode : ${resp?.errCode} && resp.errStr ${resp?.errStr}"
        )
        // A null resp gives a null errCode, which falls to the unknown-error text, as do any codes
        // not listed.
        val result = when(resp?.errCode){
            BaseResp.ErrCode.ERR_OK ->{
                getString(R.string.errcode_success)
            }
            BaseResp.ErrCode.ERR_USER_CANCEL ->{
                getString(R.string.errcode_cancel)
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED ->{
                getString(R.string.errcode_deny)
            }
            BaseResp.ErrCode.ERR_UNSUPPORT ->{
                getString(R.string.errcode_unsupported)
            }
            else ->{
                getString(R.string.errcode_unknown)
            }
        }
        showToast(result)

        Logger.instance.logDebug("wxapi","onResp transaction : " + resp?.transaction)
        finish()
    }
}
