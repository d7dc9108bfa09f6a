/*
 * An Rx transformer base that fixes the two schedulers of an Observable chain; subclasses pass the
 * pair, and compose applies it.
 */
package app.rx

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler

/**
 * Subscribes upstream on subscribeOn and delivers downstream on observeOn.
 */
abstract class BaseScheduler<T>(private val subscribeOn: Scheduler,
                                private val observeOn: Scheduler) : ObservableTransformer<T, T> {

    /**
     * subscribeOn takes effect wherever it sits in the chain, while observeOn moves only the
     * operators after it, so the downstream of this transformer runs on observeOn.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.subscribeOn(subscribeOn).observeOn(observeOn)
}
