package com.eltetor.base.mvp

import io.reactivex.disposables.CompositeDisposable

open class BasePresenter<T> : IPresenter<T> {
    init {
        CompositeDisposable()
    }
}
