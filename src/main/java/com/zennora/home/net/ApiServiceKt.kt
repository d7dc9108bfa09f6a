/*
 * Subscribes an Observable on the main-thread result scheduler and sends each outcome to one of
 * two callbacks.
 */
@file:JvmName("ApiServiceKt")

package com.zennora.home.net

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import app.base2.LoadingView
import app.model.ApiResult
import app.rx.SchedulerResultFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Applies SchedulerResultFactory.createResult() and disposes the subscription at the owner's ON_DESTROY. Both
 * outcomes dismiss the loading view when the owner is a LoadingView.
 */
fun <T> Observable<T>.backUI(owner: LifecycleOwner, success:(T)->Unit,fail:(Throwable)->Unit):Disposable {
    return this.compose(SchedulerResultFactory.createResult())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                (owner as? LoadingView)?.dismissLoading()
                // An ApiResult counts as success only when its retCd is 200. For example, retCd
                // 500 calls fail with a Throwable whose message is retMsg.
                if (it is ApiResult<*>){
                    if (it.retCd==200){
                        success(it)
                    }else{
                        fail(Throwable(it.retMsg))
                    }
                }else{
                    // Values that are not ApiResult reach success without any status check.
                    success(it)
                }
            },{
                (owner as? LoadingView)?.dismissLoading()
                fail(it)
            })
}
