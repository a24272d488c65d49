/*
 * Defines the link between the security-question screen and its presenter. The presenter takes
 * send-code and submit requests, and the view receives each call's result plus text to show in an
 * alert.
 */
package com.weldano.ebschool.view.activity.safequestion

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp

interface SafeQuestionContract {
    interface Presenter : BaseContract.BasePresenter {

        fun sendCode(mobile: String)
        fun sendDataOk(questionId: String, answer: String, code: String)
    }

    interface View : BaseContract.BaseView {
        fun getCodeData(code: BaseRsp<*>)
        fun getData(code: BaseRsp<*>)
        fun setContent(content: String)
        fun setFail(errorMsg: String)

    }
}
