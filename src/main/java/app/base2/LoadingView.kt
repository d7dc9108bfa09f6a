/*
 * Contract for showing, hiding and querying a blocking loading tip.
 */
package app.base2

/**
 * Description:等待框
 */


interface LoadingView {
    fun showLoading(tips: String)

    fun dismissLoading()

    fun isShowing():Boolean
}
