/*
 * Builds WeChat share responses through the SDK's own MMessageActV2 channel, so the intent carries
 * the extras a real response would, then launches WXEntryActivity with each one. Success, user
 * cancel and an unhandled code are each expected to show their own toast string and finish the
 * activity.
 */
package com.zennora.home.wxapi

import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.zennora.home.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** WeChat answers a share: the SDK's own channel delivers the response to WXEntryActivity. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    /** The intent WeChat sends back with [errCode], built by the SDK's message channel. */
    private fun response(errCode: Int): Intent {
        val app = RuntimeEnvironment.getApplication()
        val bundle = Bundle().apply {
            // toBundle writes the response's fields, errCode among them, into this bundle;
            // transaction only needs some value.
            SendMessageToWX.Resp().also { it.errCode = errCode; it.transaction = "t1" }.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            // Targeting this app puts the channel's started intent in the shadow application's
            // queue, from which it is taken below.
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            this.bundle = bundle
        })
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun responseCodeShownAsToastThenFinishes() {
        val app = RuntimeEnvironment.getApplication()
        // -99 stands for any code other than the two handled ones and is expected to get the
        // unknown-error text.
        for ((code, text) in listOf(BaseResp.ErrCode.ERR_OK to R.string.errcode_success,
                BaseResp.ErrCode.ERR_USER_CANCEL to R.string.errcode_cancel, -99 to R.string.errcode_unknown)) {
            val activity = Robolectric.buildActivity(WXEntryActivity::class.java, response(code)).setup().get()
            assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isFinishing)
        }
    }
}
