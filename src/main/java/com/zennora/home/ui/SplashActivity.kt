/*
 * Launch screen that makes the user accept the current privacy agreement before entering the app.
 * onCreate fetches the server's agreement version and compares it with the one stored in SpUtil. A
 * mismatch, missing data or a failed request opens a non-cancelable consent dialog. Accepting
 * stores the version, initialises the application lazily and requests storage permission;
 * declining closes the activity. When the versions already match, it initialises at once and then
 * either asks for permission or moves to the next screen.
 */
package com.zennora.home.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.base2.BaseActivity
import app.util.SpUtil
import com.eltetor.base.webview.SimpleWebViewActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zennora.home.MainActivity
import com.zennora.home.MainApplication
import com.zennora.home.R
import com.zennora.home.config.AppConfig
import com.zennora.home.net.RetrofitManager
import com.zennora.home.net.backUI
import com.zennora.home.utils.SpanUtils
import io.reactivex.disposables.Disposable
import io.rong.imkit.utilities.PermissionCheckUtil

class SplashActivity : BaseActivity() {

    private var permDispose: Disposable? = null
    companion object {
        const val SHOW_PRIVACY = "SHOW_PRIVACY"
    }

    @SuppressLint("CheckResult")
    private fun checkPrivacyVCode() {
        // Defaults to 0 when nothing is stored yet. The cast assumes SpUtil returns an Int for
        // this key.
        val vcode :Int =  SpUtil.get(SHOW_PRIVACY,0) as Int
        RetrofitManager.brokerAPIService.getPrivacyInfo().backUI(this,{
            it.data?.let {
                var newVcode = it.agreementVersion
                // For example, with 0 stored and agreementVersion 3 the dialog appears. Accepting
                // stores 3, so later launches skip the dialog until the server reports another
                // version.
                if (newVcode != vcode){
                    showPrivacyDialog(newVcode)
                }else{
                    MainApplication.instance.initLazy()
                    // When both storage permissions are already granted, the permission request is
                    // skipped entirely.
                    if (!PermissionCheckUtil.checkPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                        getPerm()
                    } else {
                        startActivity(Intent(this, nextScreen()))
                        finish()
                    }
                }
            }?: showPrivacyDialog(vcode)
        },{
            // A failed request also shows the dialog, so the user can still accept and continue.
            showPrivacyDialog(vcode)
        })
    }

    // The first-run guide comes before the main screen until WelcomeActivity clears showGuide.
    private fun nextScreen() = if (SpUtil.get(MainApplication.showGuide, true) as Boolean) WelcomeActivity::class.java else MainActivity::class.java

    private fun getPerm() {
        // RxPermissions emits true only when every requested permission is granted. Denying any of
        // them closes the splash without navigating. The disposable is kept so onDestroy can end
        // the request.
        permDispose = RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe {
            if (it) {
                startActivity(Intent(this, nextScreen()))
                finish()
            } else {
                finish()
            }
        }
    }

    private fun showPrivacyDialog(code:Int){
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons end the
        // dialog.
        val dialog = QMUIDialog.CustomDialogBuilder(this).setLayout(R.layout.privacy_dialog).setCancelable(false).create()
        val okButton = dialog.findViewById<QMUIRoundButton>(R.id.btn_ok)
        val cancelButton = dialog.findViewById<TextView>(R.id.btn_cancel)
        val content = dialog.findViewById<TextView>(R.id.tv_content)
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        content.movementMethod = LinkMovementMethod.getInstance()
        content.text = SpanUtils().appendLine(" 欢迎您使用楼司令！楼司令是示例企业及其关联公司（以下简称“我们”）研发和运营的在线找房平台，我们将通过《楼司令用户协议》和《隐私政策》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。")
                .appendLine("• 为了向您提供房源推荐、收藏订阅等服务，我们需要收集您的浏览历史、设备信息、操作日志等个人信息；")
                .appendLine("• 您可以在系统中关闭授权，或进入APP内设置、删除个人信息；")
                .append("您可以通过阅读完整版").append("《楼司令用户协议》").setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        SimpleWebViewActivity.start(this@SplashActivity, AppConfig.getUserProtocol())
                    }

                    // Replaces the default link styling with red text and no underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#ff4747")//文字颜色
                        ds.isUnderlineText = false //是否带下划线
                    }
                }).append("和").append("《隐私政策》").setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        SimpleWebViewActivity.start(this@SplashActivity, AppConfig.getUserPrivacy())
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#ff4747")//文字颜色
                        ds.isUnderlineText = false //是否带下划线
                    }
                }).append("了解详细信息。")
                . appendLine("如您同意，请点击“同意”开始接受我们的服务。")
                .create()

        // The version is stored before initialisation and the permission request, so a later
        // denial still does not bring the dialog back on the next launch.
        okButton.setOnClickListener {
            dialog.dismiss()
            SpUtil.put(SHOW_PRIVACY, code)
            MainApplication.instance.initLazy()
            getPerm()
        }

        // Declining stores nothing, so the dialog appears again on the next launch.
        cancelButton.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        checkPrivacyVCode()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends a pending permission subscription so its callback cannot start an activity after
        // this one is destroyed.
        permDispose?.apply {
            if (!isDisposed)dispose()
        }
    }
}
