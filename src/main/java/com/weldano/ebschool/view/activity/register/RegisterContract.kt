/*
 * Pairs the two presenter actions, register and send code, with the view callbacks the presenter
 * uses to report their responses.
 */
package com.weldano.ebschool.view.activity.register

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp

interface RegisterContract {
    interface Presenter : BaseContract.BasePresenter {
        /**
         * verify is the code that sendCode asked the server to send to mobile.
         */
        fun userRegister(mobile: String, password: String, verify: String)
        fun sendCode(mobile: String)
    }

    interface View : BaseContract.BaseView {
        fun setContent(content: String)
        fun setFail(errorMsg: String)
        fun getData(register: BaseRsp<*>)
        fun getCodeData(code: BaseRsp<*>)
    }
}
