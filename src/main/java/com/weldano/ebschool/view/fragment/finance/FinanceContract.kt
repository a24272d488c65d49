/*
 * Declares what the finance screen's view and presenter must provide: the presenter loads finance
 * data and a popup ad, and the view receives the results or a failure text.
 */
package com.weldano.ebschool.view.fragment.finance

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.response.AdRsp
import com.weldano.ebschool.response.HomeRsp

interface  FinanceContract {
    interface View :BaseContract.BaseView{
        fun setContent(content:String)
        fun getData(baseEntry: HomeRsp)
        fun setFail(failMsg:String)
        fun getAdData(data: AdRsp)
    }
    interface Presenter : BaseContract.BasePresenter{
        fun getFinanceData()
        fun getPopupAd()
    }
}
