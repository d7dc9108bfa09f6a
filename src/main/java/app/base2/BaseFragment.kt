package app.base2

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import app.util.KeyboardUtils
import com.eltetor.base.views.MultipleStatusView

abstract class BaseFragment : Fragment(), LoadingView {



    /**
     * 是否加载过数据
     */
    private var hasLoadData = false

    /**
     * 是否加载过界面
     */
    private var isViewPrepare = false
    protected var mLayoutStatusView: MultipleStatusView? = null

    open fun lazyLoad() {

    }

    private fun lazyLoadDataIfPrepared() {
        // Loads at most once a view, and needs both a created view and user visibility; whichever
        // of onViewCreated or setUserVisibleHint comes last triggers it.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }

    override fun showLoading(tips: String) {
        // Loading is delegated to the host activity; without a LoadingView host nothing happens.
        if (activity is LoadingView) {
            (activity as LoadingView).showLoading(tips)
        }
    }

    override fun dismissLoading() {
        if (activity is LoadingView) {
            (activity as LoadingView).dismissLoading()
        }
    }


    protected fun hideKeyboard() {
        KeyboardUtils.hideSoftInput(activity)
    }

    override fun isShowing(): Boolean {
        if (activity is LoadingView) {
            return (activity as LoadingView).isShowing()
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the check below, or a fragment already visible would never load.
        isViewPrepare = true
        // initView runs first, so views exist when lazyLoad starts.
        initView()
        lazyLoadDataIfPrepared()
        if (mLayoutStatusView != null) {
            mLayoutStatusView!!.setOnClickListener(mRetryClickListener)
        }
    }

    /**
     * Retry calls lazyLoad directly, bypassing the hasLoadData guard.
     */
    open val mRetryClickListener: View.OnClickListener = View.OnClickListener { lazyLoad() }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    // The support library's Fragment has no requireView; the web fragments call it once the view exists.
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    open fun initView() {

    }


    // A page whose view is destroyed, as a pager does off screen, loads again with its next view.
    override fun onDestroyView() {
        super.onDestroyView()
        isViewPrepare = false
        hasLoadData = false
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
    }

}
