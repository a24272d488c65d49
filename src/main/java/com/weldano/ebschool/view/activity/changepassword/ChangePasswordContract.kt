package com.weldano.ebschool.view.activity.changepassword

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp

/**
 * 修改密码的管理
 */
interface ChangePasswordContract {
    /**
     * Both calls run asynchronously through RxNetClient. Results come back on the View.
     */
    interface Presenter : BaseContract.BasePresenter {
        /**
         * 获取验证码
         */
        fun sendCode(mobile: String)

        /**
         * 修改密码
         */
        fun modificationPsd(mobile: String, newPsd: String, verify: String)
    }

    /**
     * getCodeData and getData are called only for responses whose isSuccess is true.
     */
    interface View : BaseContract.BaseView {
        /**
         * 提示信息
         * @param content String
         */
        fun setContent(content: String)

        /**
         * 失败状态返回
         * @param errorMsg String
         */
        fun setFail(errorMsg: String)

        /**
         * 获取短信验证码返回
         * @param code BaseRsp<*>
         */
        fun getCodeData(code: BaseRsp<*>)

        /**
         * 修改密码后返回
         * @param code BaseRsp<*>
         */
        fun getData(code: BaseRsp<*>)
    }
}
