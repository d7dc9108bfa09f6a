/*
 * Adds a toolbar on top of the web page shown by BaseWebFragment and keeps it in step with that
 * page. addToolbar inflates a bar, has ToolbarFactory wrap it in a Toolbar controller, and
 * attaches it to a floating container that fades in with scrolling or to a fixed container. That
 * controller is the shared state: page titles, close-button visibility from page history and the
 * scroll fade all go through it. Each of these does nothing until addToolbar has run. Back and
 * close taps come back through ToolbarActions.
 */
package com.eltetor.base.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout

import app.base.R.id as ResourceIds
import app.base.R.layout as ResourceLayouts
import app.base.log.Logger
import com.eltetor.base.webview.toolbar.Toolbar
import com.eltetor.base.webview.toolbar.ToolbarFactory
import com.eltetor.base.webview.toolbar.ToolbarListener

class BarWebFragment : BaseWebFragment() {

    private var toolbarController: Toolbar? = null
    private var title: String? = null


    private fun setupToolbarScroll() {
        getWebView()?.onVerticalScroll = ToolbarScrollListener()
        toolbarController?.setAlpha(0F)
    }


    // Fades the floating toolbar in over the first 300 pixels of scrolling.
    inner class ToolbarScrollListener : ScrollListener {
        /**
         * The fade is linear and capped at full opacity: scrollY 150 gives alpha 0.5, while
         * scrollY 600 gives 2, which is cut to 1.
         */
        override fun onScroll(scrollY: Int, oldScrollY: Int) {
            var alpha = scrollY / 300F
            if (alpha > 1) {
                alpha = 1F
            }
            getToolbar()?.setAlpha(alpha)
        }
    }

    /**
     * Needs the fragment's view, so it must run after onViewCreated. Type 2 uses the floating
     * container with the scroll fade and starts fully transparent. Type 1 uses the fixed
     * container. Any other type still creates and wires a controller but attaches the bar to
     * neither container. A title stored before this call is applied at the end.
     */
    fun addToolbar(toolbarType: Int) {
        val bar = layoutInflater.inflate(ResourceLayouts.webview_toolbar, null) as LinearLayout
        toolbarController = ToolbarFactory.create(toolbarType, bar)
        if (toolbarType == 2) {
            requireView().findViewById<FrameLayout>(ResourceIds.fl_floatToolbarContainer).addView(bar)
            requireView().findViewById<FrameLayout>(ResourceIds.fl_floatToolbarContainer).visibility = View.VISIBLE
            setupToolbarScroll()
        } else if (toolbarType == 1) {
            requireView().findViewById<FrameLayout>(ResourceIds.fl_toolbarContainer).addView(bar)
            requireView().findViewById<FrameLayout>(ResourceIds.fl_toolbarContainer).visibility = View.VISIBLE
        }
        toolbarController?.setListener(ToolbarActions())
        toolbarController?.bindListeners()
        if (title != null) {
            updateTitle()
        }
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getToolbar(): Toolbar? {
        return toolbarController
    }

    fun updateTitle() {
        toolbarController?.setTitle(title)
    }

    inner class ToolbarActions : ToolbarListener {
        override fun onClose() {
            activity?.onBackPressed()
        }

        /**
         * Back steps through the web history first and leaves the screen only when there is no
         * history left.
         */
        override fun onBack() {
            Logger.logDebug(getLogTag(), "webView can goBack ${canGoBack()}")
            if (canGoBack()) {
                goBack()
            } else {
                activity?.onBackPressed()
            }
        }
    }

    fun canGoBack(): Boolean {
        return getWebView()?.canGoBack() == true
    }

    fun goBack() {
        getWebView()?.goBack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (title != null && !title.startsWith("http://") && !title.startsWith("https://")) {
                    setTitle(title)
                    updateTitle()
                }
            }
        }

        webClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                if (webView != null) {
                    // Close shows only when the page has history, because back would then step
                    // within the page instead of leaving it.
                    if (webView.canGoBack()) {
                        setCloseVisible(true)
                    } else {
                        setCloseVisible(false)
                    }
                }
            }
        }
    }

    fun setCloseVisible(isVisible:Boolean) {
        toolbarController?.setCloseVisible(isVisible)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
