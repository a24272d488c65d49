/*
 * Declares the home screen's presenter and view pair: the presenter fetches page data and a popup
 * ad, and the view receives their results, messages and failures.
 */
package com.weldano.ebschool.view.fragment.home

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.response.AdRsp
import com.weldano.ebschool.response.HomeRsp

interface HomeContract {

    interface View : BaseContract.BaseView {

        fun getData(data: HomeRsp)
        fun getAdData(data: AdRsp)
        fun setContent(content: String)
        fun setFail(content: String)

    }

    interface Presenter : BaseContract.BasePresenter {

        fun getMPAASData()
        fun getPopupAd()


    }
}
