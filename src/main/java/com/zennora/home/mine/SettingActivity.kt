/*
 * Provides the settings screen: a back button, links to the privacy policy and user agreement
 * pages, and a logout row shown only while an account is logged in. onCreate inflates the layout,
 * sizes the status-bar spacer and then wires the handlers. The login check runs once, so the
 * logout row does not change while the screen stays open. Logging out notifies other screens
 * through EventBus.
 */
package com.zennora.home.mine

import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.event.LoginResultEvent
import app.base2.BaseActivity
import app.util.SpUtil
import com.eltetor.base.webview.SimpleWebViewActivity
import com.zennora.home.R
import com.zennora.home.config.AppConfig
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {

    private fun initEvent() {
        if (FAccountManager.isLogin()) {
            findViewById<TextView>(R.id.tv_logout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_logout).setOnClickListener {
                // On confirm, isHaveLogin is set so MineFragment asks before the next quick login.
                // The account is then logged out, and LoginResultEvent(false) is posted so
                // subscribers such as MineFragment redraw before this screen closes.
                AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确认退出当前账号？")
                        .setPositiveButton("确定") { _, _ ->
                            SpUtil.put("isHaveLogin", true)
                            FAccountManager.logout()
                            EventBus.getDefault().post(LoginResultEvent(false))
                            onBackPressed()
                        }
                        .setNegativeButton("取消", null)
                        .create().show()
            }
        } else {
            findViewById<TextView>(R.id.tv_logout).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<ConstraintLayout>(R.id.cl_privacy_policy).setOnClickListener {
            SimpleWebViewActivity.start(this, AppConfig.getUserPrivacy())
        }
        findViewById<ConstraintLayout>(R.id.cl_user_agreement).setOnClickListener {
            SimpleWebViewActivity.start(this, AppConfig.getUserProtocol())
        }
    }

    private fun updateStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reads the platform's status_bar_height dimension. A zero identifier or zero height
            // leaves the spacer at its layout size.
            val identifier = this.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (identifier > 0) {
                val statusBarHeight = this.resources.getDimensionPixelSize(identifier)
                if (statusBarHeight > 0) {
                    findViewById<View>(R.id.view_status_bar).layoutParams.height = statusBarHeight
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Must follow setContentView, since both helpers look up views in the inflated layout.
        updateStatusBarHeight()
        initEvent()
    }
}
