/*
 * Binds BaseScheduler to RxJava's io scheduler and Android's main-thread scheduler.
 */
package app.rx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerResult<T> : BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())
