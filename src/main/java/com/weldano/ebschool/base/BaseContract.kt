/*
 * Views supply a lifecycle transformer and a no-network handler, and presenters attach to and
 * detach from a view.
 */
package com.weldano.ebschool.base

import com.alipay.mobile.common.rpc.RpcException
import com.trello.rxlifecycle2.LifecycleTransformer

interface BaseContract<T> {
    interface BaseView {
        /**
         * 绑定生命周期
         */
        fun <T> bindToLife(): LifecycleTransformer<T>

        fun showNoNet(t: RpcException)

    }

    interface BasePresenter {
        fun attachView(view: BaseView)
        fun detachView()
    }
}
