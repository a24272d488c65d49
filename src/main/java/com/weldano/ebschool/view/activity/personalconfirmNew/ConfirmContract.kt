/*
 * Pairs the confirmation presenter, which refreshes the account and reports exceptions from a
 * description alone, with view callbacks for dialogs, account data and report results.
 */
package com.weldano.ebschool.view.activity.personalconfirmNew

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp

interface ConfirmContract {

    interface Presenter : BaseContract.BasePresenter {
        fun exceptionReport(description: String)

        fun getUserMessageData()

    }

    interface View : BaseContract.BaseView {
        fun setContent(content: String)

        fun setFail(errorMsg: String)

        fun getData(data: BaseRsp<*>)

        fun getShenSuData(data: BaseRsp<*>)


    }
}
