package com.eltetor.base.mvp

import android.arch.lifecycle.d_2

interface IPresenter<V> : d_2 {

}
