/*
 * Declares the presenter and view pair for personal confirmation: the presenter starts the code,
 * authentication, school list, exception report and account requests, and each result returns
 * through its own view callback.
 */
package com.weldano.ebschool.view.activity.personalconfirm

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.response.SchoolListRsp

interface PersonalInfoConfirmContract {

    interface Presenter : BaseContract.BasePresenter {

        fun sendDataOk(name: String, verify: String, number: String, code: String)

        fun sendCode()

        fun getSchoolList()

        fun exceptionReport(username: String, userNumber: String, schoolNumber: String, description: String)

        fun getUserMessageData()


    }

    interface View : BaseContract.BaseView {
        fun setContent(content: String)

        fun setFail(errorMsg: String)

        /**
         * Receives authentication responses whether or not they succeeded.
         */
        fun getData(data: BaseRsp<*>)

        fun getCodeData(code: BaseRsp<*>)

        fun getSchoolData(data: SchoolListRsp)

        fun getShenSuData(data: BaseRsp<*>)

    }
}
