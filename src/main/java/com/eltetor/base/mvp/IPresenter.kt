/*
 * Presenter contract that lets a presenter observe a lifecycle.
 */
package com.eltetor.base.mvp

import android.arch.lifecycle.LifecycleObserver

interface IPresenter<V> : LifecycleObserver {

}
