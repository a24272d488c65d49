/*
 * Stores the attached view as T through an unchecked cast, and clears it on detach, so null means
 * detached.
 */
package com.weldano.ebschool.base

abstract class BasePresenter<T> : BaseContract.BasePresenter {
    protected var mView: T? = null

    override fun attachView(view: BaseContract.BaseView) {
        mView = view as T
    }

    override fun detachView() {
        if (mView != null) {
            this.mView = null
        }
    }
}
