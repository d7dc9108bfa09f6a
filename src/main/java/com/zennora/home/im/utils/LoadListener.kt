/*
 * Callbacks for one transfer; onStart and onProgress default to doing nothing.
 */
package com.zennora.home.im.utils

interface LoadListener {
    fun onStart() {}
    fun onFailure(msg: String)
    fun onProgress(pr: Int) {}
    fun onFinish(absolutePath: String)
}
