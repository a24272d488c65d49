/*
 * Links the card-list view to its presenter. The presenter fetches or deletes cards and returns
 * the resulting ECardRsp through getData or getDetelData.
 */
package com.weldano.ebschool.view.activity.ecard

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.response.ECardRsp

interface ECardContract {
    interface View : BaseContract.BaseView {
        fun setContent(content : String)
        fun  setFail(errorMsg :  String)
        fun getData(code : ECardRsp)
        fun getDetelData( data : ECardRsp)

    }

    interface Presenter : BaseContract.BasePresenter {


        fun  sendDataOk()
        fun delteCardData(id :Int)

    }
}
