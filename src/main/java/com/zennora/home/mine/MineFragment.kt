/*
 * Shows the account screen and keeps it in step with the login state. initViewByState reads
 * FAccountManager and switches between a logged-in header (avatar and mobile text) and a login
 * prompt whose agreement text gets tappable phrases from generateSp; it also reports the state to
 * MainActivity. It runs from initView, from the EventBus LoginResultEvent subscriber and whenever
 * the fragment is shown again. The bus registration lasts from onCreate to onDestroy, so events
 * can arrive while no view exists, and the safe calls on view then do nothing. The other click
 * handlers open web pages, screens or an upgrade check.
 */
package com.zennora.home.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.event.LoginResultEvent
import app.base.image.loadCircleImage
import app.base.showToast
import app.base2.BaseFragment
import app.util.SpUtil
import app.ui.widget.span.TouchableSpan
import com.eltetor.base.webview.SimpleWebViewActivity
import com.lantern.sdk.upgrade.openapi.UpgradeInfo
import com.lantern.sdk.upgrade.openapi.UpgradeStateListener
import com.lantern.sdk.upgrade.openapi.WKUpgrade
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.zennora.home.MainActivity
import com.zennora.home.R
import com.zennora.home.config.AppConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {

    /**
     * Both link colour arguments are opaque white; bgColor has a 00 alpha byte, so it is fully
     * transparent.
     */
    val highlightColor = Color.parseColor("#FFFFFF")
    val bgColor = Color.parseColor("#00000000")

    /**
     * Wraps every occurrence of the two fixed phrases in a 1.05x size span and a TouchableSpan
     * that opens the matching web page. Each loop resumes its search at the end of the last match:
     * a phrase found at index 2 with length 4 makes the next search start at 6. Matches therefore
     * never overlap and the loop always ends. Text containing neither phrase comes back unstyled.
     */
    private fun generateSp(string: String): SpannableString {
        val sp = SpannableString(string)
        var index = 0
        while (string.indexOf("用户协议", index) > -1) {
            val i = string.indexOf("用户协议", index)
            val end = i + "用户协议".length
            sp.setSpan(RelativeSizeSpan(1.05f), i, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            sp.setSpan(object : TouchableSpan(highlightColor, highlightColor, bgColor, bgColor) {
                override fun onSpanClick(widget: View) {
                    SimpleWebViewActivity.start(activity!!, AppConfig.getUserProtocol())
                }
            }, i, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            index = end
        }
        // Reset so the privacy phrase is searched from the start, whatever position the first loop
        // stopped at.
        index = 0
        while (string.indexOf("用户隐私条款", index) > -1) {
            val i = string.indexOf("用户隐私条款", index)
            val end = i + "用户隐私条款".length
            sp.setSpan(RelativeSizeSpan(1.05f), i, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            sp.setSpan(object : TouchableSpan(highlightColor, highlightColor, bgColor, bgColor) {
                override fun onSpanClick(widget: View) {
                    SimpleWebViewActivity.start(activity!!, AppConfig.getUserPrivacy())
                }
            }, i, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            index = end
        }
        return sp
    }

    // Masks a phone number as "123****90" unless it is already masked
    private fun getMobile(mobile: String): String {
        // Any asterisk anywhere counts as already masked, so the string is returned unchanged.
        return if (mobile.indexOf("*") > -1) {
            mobile
        } else if (mobile.length >= 11) {
            // For "13812345678" this keeps indexes 0–2 and 9–10, giving "138****78". Characters
            // after index 10 are dropped, and strings shorter than 11 pass through unmasked.
            mobile.substring(0, 3) + "****" + mobile.substring(9, 11)
        } else {
            mobile
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, hence the guard. The
        // registration then outlives any view recreation until onDestroy.
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this);
        }
    }

    private fun initViewByState() {
        // Once the fragment is detached from its activity, nothing is updated.
        if (isDetached) return
        if (FAccountManager.isLogin()) {
            if (activity is MainActivity) {
                (activity as MainActivity).onLoginStateChange(true)
            }
            view?.findViewById<LinearLayout>(R.id.ll_login)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_mobile)?.visibility = View.VISIBLE
            val accountInfo = FAccountManager.getAccountInfo()
            val mobile = accountInfo?.mobileName
            val logo = accountInfo?.logo
            view?.findViewById<ImageView>(R.id.iv_user_logo)?.loadCircleImage(logo)
            // A null or blank mobile leaves whatever text tv_mobile already shows.
            if (mobile.isNullOrBlank().not()) {
                view?.findViewById<TextView>(R.id.tv_mobile)?.text = mobile
            }
        } else {
            if (activity is MainActivity) {
                (activity as MainActivity).onLoginStateChange(false)
            }
            view?.findViewById<LinearLayout>(R.id.ll_login)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_mobile)?.visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.iv_user_logo).setImageDrawable(resources.getDrawable(R.drawable.ic_my_avatar))
            // The agreement text is rebuilt each time the logged-out layout is applied.
            setSpan()
        }
    }

    internal fun loginIfNotFromMain() {
        FAccountManager.loginIfNot(activity as Context, "main")
    }

    private fun setSpan() {
        val tvAgreement = view?.findViewById<QMUISpanTouchFixTextView>(R.id.tv_user_guide);
        // Enables touch handling so the TouchableSpans set on the next line react to taps.
        tvAgreement?.setMovementMethodDefault()
        tvAgreement?.text = generateSp(resources.getString(R.string.user_guide))
    }

    override fun initView() {

        initViewByState()

        view!!.findViewById<TextView>(R.id.btn_login).setOnClickListener {
            // SettingActivity sets isHaveLogin to true on logout, so after a logout the user must
            // confirm quick login in a dialog. Otherwise login starts at once.
            if (SpUtil.get("isHaveLogin", false) == true) {
                AlertDialog.Builder(it.context)
                        .setTitle("提示")
                        .setMessage("使用快捷登录")
                        .setPositiveButton("确定") { _, _ -> loginIfNotFromMain() }
                        .setNegativeButton("取消", null)
                        .create().show()
            } else {
                loginIfNotFromMain()
            }
        }

        view!!.findViewById<View>(R.id.view_collect).setOnClickListener {
            // Favourites require a logged-in account; history below opens without one.
            if (FAccountManager.isLogin()) {
                SimpleWebViewActivity.start(activity!!, AppConfig.getCollectSite())
            } else {
                showToast("请先登录")
            }
        }

        view!!.findViewById<View>(R.id.view_history).setOnClickListener {
            SimpleWebViewActivity.start(activity!!, AppConfig.getHistorySite())
        }

        view!!.findViewById<View>(R.id.update_view).setOnClickListener {
            showToast("检查更新中...")
            // A new listener is registered on every tap before checkUpgrade. It only reports a
            // failed check (null info) and the up-to-date case, and shows nothing when a newer
            // version exists.
            WKUpgrade.registUpgradeStateListener(object : UpgradeStateListener() {
                override fun onCheckFinish(info: UpgradeInfo?) {
                    super.onCheckFinish(info)
                    if (info == null) {
                        this@MineFragment.showToast("检查更新失败")
                    } else if (info.hasNewVersion.not()) {
                        this@MineFragment.showToast("当前为最新版本")
                    }

                }
            })
            WKUpgrade.checkUpgrade()
        }

        view!!.findViewById<View>(R.id.about_view).setOnClickListener {
            startActivity(Intent(activity, AboutActivity::class.java))
        }

        view!!.findViewById<View>(R.id.setting_view).setOnClickListener {
            startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    /**
     * Called on the main thread for any posted LoginResultEvent, such as the one SettingActivity
     * posts on logout. It redraws from FAccountManager's current state and ignores the event's
     * payload.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun loginResult(event: LoginResultEvent) {
        initViewByState();
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden);
        // Fragments toggled with show/hide get no onResume, so the state is refreshed here
        // whenever the fragment becomes visible.
        if (hidden.not()) {
            initViewByState();
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded registration in onCreate.
        EventBus.getDefault().unregister(this)
    }
}
