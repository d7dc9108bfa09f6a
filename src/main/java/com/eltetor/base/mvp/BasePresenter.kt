/*
 * Open base class for presenters; it adds nothing to IPresenter.
 */
package com.eltetor.base.mvp

open class BasePresenter<T> : IPresenter<T>
