package com.eltetor.base.mvp

import c.a.y.a_2

open class BasePresenter<T> : IPresenter<T> {
    init {
        a_2()
    }
}
