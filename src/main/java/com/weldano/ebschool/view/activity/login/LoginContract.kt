/*
 * Defines the login screen's presenter contract: the View callbacks report results and errors back
 * to the activity, and the Presenter accepts SMS login, password login, code sending and WeChat
 * login requests.
 */
package com.weldano.ebschool.view.activity.login

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.response.LoginRsp

interface LoginContract {
    interface View : BaseContract.BaseView {
            fun setContent(content: String)
            fun setFail(errorMsg: String)
            fun getLoginCodeData(data: LoginRsp)
            fun getPwdLoginData(data: LoginRsp)
            fun getCodeData(code: BaseRsp<*>)
            fun getWeChatData(data: BaseRsp<*>)
    }

    interface Presenter : BaseContract.BasePresenter {
        fun smsLogin(mobile: String, verify: String)
        fun pwdLogin(mobile: String, password: String)
        fun sendCode(mobile: String)
        fun wechatLogin(code: String)
    }
}
