/*
 * Links the cancellation screen to its presenter: the presenter offers sendCode and sendDataOk,
 * and reports back through getCodeData and getData, plus message and failure hooks.
 */
package com.weldano.ebschool.view.activity.loginoff

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp

interface LoginOffContract {
    interface View : BaseContract.BaseView {
        fun setContent(content: String)
        fun setFail(errorMsg: String)
        fun getCodeData(code: BaseRsp<*>)
        fun getData(code: BaseRsp<*>)
    }

    interface Presenter : BaseContract.BasePresenter {
        fun sendCode()
        fun sendDataOk(verify: String)
    }
}
