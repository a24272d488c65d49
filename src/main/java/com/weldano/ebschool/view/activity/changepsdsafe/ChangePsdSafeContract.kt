/*
 * Defines both sides of the security-question password change: the view receives the stored
 * question, the change result and messages, and the presenter offers the question fetch and the
 * submit.
 */
package com.weldano.ebschool.view.activity.changepsdsafe

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp

interface ChangePsdSafeContract {
    interface View : BaseContract.BaseView {

        fun getData(code: BaseRsp<*>)
        fun getQuestionData(data: BaseRsp<*>)

        fun setContent(content: String)
        fun setFail(errorMsg: String)
    }

    interface Presenter : BaseContract.BasePresenter {
        fun queryQuestion()
        fun sendDataOk(questionId:String,answer:String,password:String,mobile:String)
    }
}
