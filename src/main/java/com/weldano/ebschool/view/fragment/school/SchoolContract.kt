/*
 * Declares the calls between the school fragment and its presenter: the presenter loads page data
 * and a popup ad, and the view receives results, failures and alert text.
 */
package com.weldano.ebschool.view.fragment.school

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.response.AdRsp
import com.weldano.ebschool.response.HomeRsp

interface SchoolContract {
    interface View : BaseContract.BaseView {
        /**
         * 校园
         * */
        fun getData(data: HomeRsp)
        /**
         *  弹窗广告
         */
        fun getAdData(data: AdRsp)

        fun setFail(content:String)
        fun setContent(content: String) }

    interface Presenter : BaseContract.BasePresenter {
        fun getSchoolData()
        fun getPopupAd()

    }
}
