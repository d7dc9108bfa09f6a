/*
 * Hosts a web page inside a fragment, choosing a plain or a bar layout from the navBarType extra
 * and then loading the url extra. A back press goes to the fragment's history when the fragment is
 * a BarWebFragment with somewhere to go back to. While resumed, the activity listens on the
 * default EventBus for KeyedEvent posts carrying the default key. If the login preference is set,
 * it asks the user to confirm and then reposts the event wrapped in an EventHolder.
 */
package com.eltetor.base.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.KeyEvent
import app.base.R.id as ResourceIds
import app.base.R.layout as ResourceLayouts
import app.base.event.EventHolder
import app.base.event.KeyedEvent
import app.base2.BaseActivity
import app.util.SpUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class SimpleWebViewActivity : BaseActivity() {
    companion object {
        /**
         * Only the url extra is set here, so navBarType reads as 0 and activities started this way
         * always get the plain layout.
         */
        fun start(ctx: Context, url: String) {
            val intent = Intent(ctx, SimpleWebViewActivity::class.java)
            intent.putExtra("url", url)
            ctx.startActivity(intent)
        }
    }

    private var isTransparent: Boolean = false
    private lateinit var webFragment: BaseWebFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null only when there is no intent; null then selects the bar layout below, but
        // the toolbar step is skipped by the null check.
        val navBarType = intent?.getIntExtra("navBarType", 0)
        if (navBarType == 0) {
            setContentView(ResourceLayouts.activity_simple_web_view)
        } else {
            setContentView(ResourceLayouts.activity_simple_web_view_bar)
        }
        // The cast requires both layouts to place a BaseWebFragment under this id.
        webFragment = supportFragmentManager.findFragmentById(ResourceIds.webFragment) as BaseWebFragment
        if (navBarType != null && navBarType != 0) {
            // Copied into a local so the smart cast to BarWebFragment works on the lateinit
            // property.
            val webFragment = this.webFragment
            if (webFragment is BarWebFragment)
                webFragment.addToolbar(navBarType)
        }
        webFragment.loadUrl(intent?.getStringExtra("url"))
    }

    override fun isTransparent(): Boolean {
        return isTransparent
    }

    override fun setTransparent(isTransparent: Boolean) {
        this.isTransparent = isTransparent
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The bar fragment handles the back key first when it can
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            val webFragment = this.webFragment
            if (webFragment is BarWebFragment)
                if (webFragment.canGoBack()) {
                    webFragment.goBack();
                    return true
                }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register call in onResume, so prompts appear only while this screen is in
        // the foreground and the activity is never registered twice.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    /**
     * Priority 1 runs this subscriber before default-priority ones for the same event, and MAIN
     * lets it build the dialog directly.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun loginRequest(event: KeyedEvent) {
        if (TextUtils.equals(event.key, KeyedEvent.getDefaultKey())) {
            // The safe cast plus elvis turns a missing or non-Boolean value into false.
            val isLogin = SpUtil["isHaveLogin", false] as? Boolean ?: false
            if (isLogin) {
                loginTipDialog(Runnable { EventBus.getDefault().post(EventHolder(event)) })
            }
        }
    }

    private fun loginTipDialog(runnable: Runnable) {
        AlertDialog.Builder(this).apply {
            setTitle("提示")
            setMessage("使用快捷登录")
            setPositiveButton("确定") { _, _ ->
                runnable.run()
            }
            // A null listener only dismisses the dialog, so the event is not reposted.
            setNegativeButton("取消", null)
        }.create().show()
    }
}
