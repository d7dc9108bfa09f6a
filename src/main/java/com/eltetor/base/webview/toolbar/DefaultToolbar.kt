/*
 * Drives a web page toolbar from a view inflated elsewhere: it looks up its child views by id and
 * forwards back and close clicks to a ToolbarListener. It also fades, titles or hides parts on
 * request. The listener may be set before or after bindListeners, since the click handlers read it
 * only at click time.
 */
package com.eltetor.base.webview.toolbar

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * name : webview module
 * describe : webview
 */
class DefaultToolbar(private val view: View) : Toolbar {

    private var listener: ToolbarListener? = null

    /**
     * Each lookup yields null if the layout lacks that id, and every use below is null-safe, so
     * missing views are skipped.
     */
    private val titleView: TextView? = view.findViewById(com.eltetor.base.R.id.tv_titleName)
    private val dividerView: View? = view.findViewById(com.eltetor.base.R.id.v_divLine)
    private val backButton: ImageView? = view.findViewById(com.eltetor.base.R.id.iv_back)
    private val closeButton: ImageView? = view.findViewById(com.eltetor.base.R.id.iv_close)
    private val shadowView: View? = view.findViewById(com.eltetor.base.R.id.web_toolbar_shadow)
    private val toolbarView: View? = view.findViewById(com.eltetor.base.R.id.web_toolbar)

    override fun bindListeners() {

        backButton?.setOnClickListener {
            listener?.onBack()
        }

        closeButton?.setOnClickListener {
            listener?.onClose()
        }
    }

    fun getListener(): ToolbarListener? {
        return listener
    }

    override fun setListener(eventListener: ToolbarListener) {
        listener = eventListener
    }

    override fun setAlpha(alpha: Float) {
        // Backgrounds take 0–255 while views take 0–1, so alpha 0.5 becomes 127 after truncation.
        // The back and close buttons are never faded.
        toolbarView?.background?.alpha = (alpha * 255).toInt()
        shadowView?.background?.alpha = (alpha * 255).toInt()

        titleView?.alpha = alpha
        dividerView?.alpha = alpha
    }

    override fun setTitle(title: String?) {
        title?.run {
            titleView?.text = title
        }
    }

    override fun setCloseVisible(visible: Boolean) {
        when (visible) {
            true -> closeButton?.visibility = View.VISIBLE
            else -> closeButton?.visibility = View.GONE
        }
    }
}
