/*
 * Declares the phone-binding requests the presenter makes and the view callbacks that receive
 * their successful results.
 */
package com.weldano.ebschool.view.activity.bindphone

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp

interface BindPhoneContract {
    interface View: BaseContract.BaseView {
        fun setFail(errorMsg: String)
        fun setContent(content: String)
        fun getCodeData(data: BaseRsp<*>)
        fun getBindPhoneData(data: BaseRsp<*>)
    }
    interface Presenter : BaseContract.BasePresenter {
        fun sendCode(mobile: String)
        fun BindPhoneLogin(openid:String, mobile: String, verify: String)
    }
}
