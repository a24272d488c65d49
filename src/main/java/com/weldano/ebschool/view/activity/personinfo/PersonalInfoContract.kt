/*
 * Declares the presenter requests and view callbacks for the personal info screen. The presenter's
 * five methods each start one request, and the view has a callback for each kind of reply plus one
 * for an error message.
 */
package com.weldano.ebschool.view.activity.personinfo

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.response.DefaultAvatarRsp
import com.weldano.ebschool.response.LoginRsp

interface PersonalInfoContract {
    interface Presenter : BaseContract.BasePresenter {
        fun sendUpdataNickNameData(nickName:String)
        fun sendUpdataPersonSignatureData(personSignature:String)
        fun sendUpdataAvatarData(avatar:String)
        fun getDefaultAvatar()
        fun getUserMessageData()
    }

    interface View : BaseContract.BaseView {

        fun getUserMessage(data: LoginRsp)
        fun getUpdataNickNameData(code: BaseRsp<*>)
        fun setContent(content:String)
        fun getUpdataPersonSignatureData(code: BaseRsp<*>)
        fun getUpdataAvatarData(code: BaseRsp<*>)
        fun getDefaultAvatarData(data: DefaultAvatarRsp)
        /**
         * The message is nullable, so implementations must cope with a missing error text.
         */
        fun setFail(errorMsg:String?)
    }
}
