/*
 * Styles the status bar in onCreate and serves as a LoadingView through one QMUI loading tip
 * dialog. showLoading creates that dialog on first use and reuses it afterwards; isShowing and
 * dismissLoading return false or do nothing before then. onDestroy closes the dialog and hands the
 * activity to the application's RefWatcher.
 */
package app.base2

import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import app.base.BaseApplication
import app.util.StatusBarColor
import statusbar.util.StatusBarHelper
import com.eltetor.base.views.MultipleStatusView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

open class BaseActivity : AppCompatActivity(), LoadingView {

    private var tipDialog: QMUITipDialog? = null
    private var mLayoutStatusView: MultipleStatusView? = null
    // 状态栏是否为透明
    private var transparent: Boolean = true
    /**
     * Only read by setStatusBar during onCreate, so a change must come before super.onCreate to
     * take effect.
     */
    open fun isTransparent() = transparent
    open fun setTransparent(isTransparent: Boolean) { transparent = isTransparent }

    /**
     * The dialog is non-cancelable, so this listener is what lets the back key close it; returning
     * false leaves the key event unconsumed.
     */
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog!!.dismiss()
            }
            return false
        }
    }

    override fun isShowing(): Boolean {
        return if (tipDialog != null) {
            tipDialog!!.isShowing
        } else {
            false
        }

    }

    override fun dismissLoading() {
        if (tipDialog != null) {
            tipDialog!!.dismiss()
        }
    }

    override fun showLoading(tips: String) {
        if (tipDialog == null) {
            val builder = QMUITipDialog.Builder(this)
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            builder.setTipWord(tips)
            tipDialog = builder.create()
            tipDialog!!.setOnKeyListener(BackKeyListener)
            tipDialog!!.setCancelable(false)
        } else {
            // Later calls keep the existing dialog and only change its tip text.
            tipDialog?.setTipWord(tips)
        }
        // Showing only when hidden lets repeated calls just update the text.
        if (!tipDialog!!.isShowing) {
            tipDialog!!.show()
        }
    }

    fun onReloadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
    }

    private fun initListener() {
        if (mLayoutStatusView != null) {
            mLayoutStatusView!!.setOnClickListener(mRetryClickListener)
        }
    }

    /**
     * 设置状态栏
     */
    private fun setStatusBar() {
        if (isTransparent()) {
            StatusBarHelper.setTranslucent(this)
        } else {
            // White from Android M upward, otherwise a fixed ARGB value.
            StatusBarColor.setColor(this,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Color.parseColor("#FFFFFF") else 0x40000000, 0)
        }
        //设置状态栏中的文字对比度
        StatusBarHelper.setLightMode(this)
    }


    open val mRetryClickListener: View.OnClickListener = View.OnClickListener { onReloadData() }

    override fun onDestroy() {
        super.onDestroy()
        // Closing the dialog here keeps it from outliving the activity's window.
        dismissLoading()
        val refWatcher = BaseApplication.getRefWatcher(this)
        refWatcher?.watch(this)
    }
}
