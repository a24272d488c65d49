/*
 * Defines the contract between the me screen's presenter and its view: the presenter fetches list
 * data, text and a popup ad, and the view receives each result or a failure message.
 */
package com.weldano.ebschool.view.fragment.me

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.response.AdRsp
import com.weldano.ebschool.response.HomeRsp

interface MeContract {

    interface Presenter : BaseContract.BasePresenter {
        fun getMeData()
        fun getTextData()
        fun getPopupAd()
    }

    interface View : BaseContract.BaseView {
        fun setContent(content: String)
        fun setFail(content: String)
        fun getData(data: HomeRsp)
        fun getTextData(data: BaseRsp<*>)
        fun getAdData(data: AdRsp)
    }
}
