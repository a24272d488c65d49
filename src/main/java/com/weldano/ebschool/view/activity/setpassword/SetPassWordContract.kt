/*
 * View and presenter contract for setting a password. The presenter sends the password and user
 * id, and the view receives the result or a message.
 */
package com.weldano.ebschool.view.activity.setpassword

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp

interface SetPassWordContract {
    interface View:BaseContract.BaseView{
        fun getData(code: BaseRsp<*>)
        fun setContent(content: String)
        fun setFail(errorMsg: String)
    }

    interface Presenter:BaseContract.BasePresenter{
        fun setCodeData(password:String, userid:String)
    }
}
