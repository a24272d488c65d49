/*
 * Defines how the card-editing view and presenter talk to each other. The presenter offers add and
 * update submissions. The view receives the success response for each, plus a dialog message and
 * failure text.
 */
package com.weldano.ebschool.view.activity.ecardedit

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp

interface ECardEditContract{
    interface View: BaseContract.BaseView{
        //获得提交
        fun getData(data:BaseRsp<*>)

        //获得编辑提交
        fun getUpData(data: BaseRsp<*>)

        fun setContent(content:String)

        fun setFail(errorMsg:String)
    }
    interface Presenter: BaseContract.BasePresenter{
        //提交卡片内容
        fun sendDataOk(cardName:String, cardContent:String)

        //提交编辑卡片内容
        fun getECardUpData(id:Int, cardName:String, cardContent:String)
    }
}
